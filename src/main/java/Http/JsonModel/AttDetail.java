/*
 * One attendance record of a student, with name, time and state kept as strings.
 */
package Http.JsonModel;

public class AttDetail {
    private String StudentName;
    private String AttTime;

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    /**
     * Declared between accessors, but Gson binds by field name, so position does not matter.
     */
    private String AttState;

    public String getAttTime() {
        return AttTime;
    }

    public void setAttTime(String attTime) {
        AttTime = attTime;
    }

    public String getAttState() {
        return AttState;
    }

    public void setAttState(String attState) {
        AttState = attState;
    }
}
