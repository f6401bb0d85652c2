/*
 * Reply type that adds one AttInfo payload to HttpBase, read by Gson from the JSON key list.
 */
package Http.JsonList.Base;

import Http.JsonModel.AttInfo;

public class HttpAtt extends HttpBase {
    private AttInfo list;

    public AttInfo getList() {
        return list;
    }

    public void setList(AttInfo list) {
        this.list = list;
    }
}
