/*
 * Wraps one MsgSentDetail as the list field of an HttpBase reply, bound by Gson from the key list.
 */
package Http.JsonList;

import Http.JsonList.Base.HttpBase;
import Http.JsonModel.MsgSentDetail;

public class HttpGetMsgSentDetail extends HttpBase {

	private MsgSentDetail list;

	public MsgSentDetail getList() {
		return list;
	}

	public void setList(MsgSentDetail list) {
		this.list = list;
	}
	
	
}
