package Http.JsonList.Standard;

/**
 * Base reply of the standard interface: result is "true" or "false", msg the server's message.
 */
public class HttpBaseStandard {

	private String result;
	private String msg;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
