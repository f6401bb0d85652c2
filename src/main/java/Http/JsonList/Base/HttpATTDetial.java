/*
 * Attendance-detail reply: HttpBase plus an AttDetailList that Gson fills from the JSON key list.
 */
package Http.JsonList.Base;

import Http.JsonModel.AttDetailList;

public class HttpATTDetial extends HttpBase {

    private AttDetailList list;

    public AttDetailList getList() {
        return list;
    }

    public void setList(AttDetailList list) {
        this.list = list;
    }
}
