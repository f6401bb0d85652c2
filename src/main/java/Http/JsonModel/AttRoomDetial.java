/*
 * One bed's attendance row in a room detail list: bed, student, state and time, each stored
 * exactly as the server's string.
 */
package Http.JsonModel;

public class AttRoomDetial {

    /**
     * Field names double as JSON keys for Gson, so they must keep their current spelling.
     */
    private String BedName;
    private String StudentName;
    private String AttState;
    private String AttTime;

    public String getBedName() {
        return BedName;
    }

    public void setBedName(String bedName) {
        BedName = bedName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getAttState() {
        return AttState;
    }

    public void setAttState(String attState) {
        AttState = attState;
    }

    public String getAttTime() {
        return AttTime;
    }

    public void setAttTime(String attTime) {
        AttTime = attTime;
    }
}
