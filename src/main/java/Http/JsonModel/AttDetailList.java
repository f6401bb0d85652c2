/*
 * Wraps the attendance detail rows, which Gson reads from the JSON array under the key AzdList.
 */
package Http.JsonModel;

import java.util.List;

public class AttDetailList {

    private List<AttDetail> AzdList;

    public List<AttDetail> getAzdList() {
        return AzdList;
    }

    public void setAzdList(List<AttDetail> azdList) {
        AzdList = azdList;
    }
}
