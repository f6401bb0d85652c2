/*
 * Extends HttpBase with an AttRoomDetialList payload, which Gson binds from the reply's list key.
 */
package Http.JsonList.Base;

import Http.JsonModel.AttRoomDetialList;

public class HttpRoomDetial extends HttpBase {

    private AttRoomDetialList list;

    public AttRoomDetialList getList() {
        return list;
    }

    public void setList(AttRoomDetialList list) {
        this.list = list;
    }
}
