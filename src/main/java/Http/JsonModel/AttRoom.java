/*
 * Per-room counts, all kept as the strings that were sent. Callers must parse them before doing
 * arithmetic, and a key missing from the JSON leaves its field null.
 */
package Http.JsonModel;

public class AttRoom {
	private String Room;
    /**
     * The all, sleeping and not-sleeping totals arrive as separate values, and nothing here checks
     * that they add up.
     */
    private String AllCount;
    private String SleepCount;
    private String NoSleepCount;

    public String getRoom() {
        return Room;
    }

    public void setRoom(String room) {
        Room = room;
    }

    public String getAllCount() {
        return AllCount;
    }

    public void setAllCount(String allCount) {
        AllCount = allCount;
    }

    public String getSleepCount() {
        return SleepCount;
    }

    public void setSleepCount(String sleepCount) {
        SleepCount = sleepCount;
    }

    public String getNoSleepCount() {
        return NoSleepCount;
    }

    public void setNoSleepCount(String noSleepCount) {
        NoSleepCount = noSleepCount;
    }
}
