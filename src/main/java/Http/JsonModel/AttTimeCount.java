/*
 * Attendance totals, each a string copied by Gson from the JSON key of the same name. Nothing here
 * computes or cross-checks them.
 */
package Http.JsonModel;

public class AttTimeCount {
	
	private String BoardCount;
	private String ExternCount;
	
	/**
	 * Numbers arrive as text, so a value like "12" needs Integer.parseInt before use, and that
	 * call throws on null or non-digits.
	 */
	private String AllCount;
    private String AskCount;
    private String SleepCount;

    public String getBoardCount() {
        return BoardCount;
    }

    public void setBoardCount(String boardCount) {
        BoardCount = boardCount;
    }

    public String getExternCount() {
        return ExternCount;
    }

    public void setExternCount(String externCount) {
        ExternCount = externCount;
    }

    public String getAllCount() {
        return AllCount;
    }

    public void setAllCount(String allCount) {
        AllCount = allCount;
    }

    public String getAskCount() {
        return AskCount;
    }

    public void setAskCount(String askCount) {
        AskCount = askCount;
    }

    public String getSleepCount() {
        return SleepCount;
    }

    public void setSleepCount(String sleepCount) {
        SleepCount = sleepCount;
    }
}
