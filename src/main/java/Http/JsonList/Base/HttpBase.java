package Http.JsonList.Base;

/**
 * Base reply: the result flag and the server's message. Field names are the JSON keys Gson reads.
 */
public class HttpBase {

	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
