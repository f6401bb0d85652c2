package Http.JsonList.JP;

/**
 * Base reply of the JP interface: result is "true" or "false". PIC is the head image address the
 * server keeps after a profile update.
 */
public class HttpBaseJP {

	private String result;
	private String message;
	private String PIC;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getPIC() {
		return PIC;
	}
}
