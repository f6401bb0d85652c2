package EventBus;

/**
 * Message posted on the EventBus: a message string naming what happened, and an optional object
 * carrying its result.
 */
public class EventBase {

	private String msg;
	private Object obj;

	public EventBase(String msg) {
		this.msg = msg;
	}

	public EventBase(String msg, Object obj) {
		this.msg = msg;
		this.obj = obj;
	}

	public String getMsg() {
		return msg;
	}

	public Object getObj() {
		return obj;
	}
}
