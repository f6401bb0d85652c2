/*
 * Wraps the room detail rows that Gson reads from the JSON array named ArdList.
 */
package Http.JsonModel;

import java.util.List;

public class AttRoomDetialList {
    private List<AttRoomDetial> ArdList;

    public List<AttRoomDetial> getArdList() {
        return ArdList;
    }

    public void setArdList(List<AttRoomDetial> ardList) {
        ArdList = ardList;
    }
}
