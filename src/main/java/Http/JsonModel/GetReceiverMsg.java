package Http.JsonModel;

/**
 * One message fetched for a push notification (GetSendMsg). Field names are the JSON keys, the same
 * lower-case names ReceiveMessage uses; studentid, username and usermobilephone are the sender's.
 */
public class GetReceiverMsg {

	private String studentid;
	private String username;
	private String usermobilephone;
	private String title;
	private String pageurl;
	private String isurl;
	private String productcode;
	private String productname;

	public String getStudentid() {
		return studentid;
	}

	public String getUsername() {
		return username;
	}

	public String getUsermobilephone() {
		return usermobilephone;
	}

	public String getTitle() {
		return title;
	}

	public String getPageurl() {
		return pageurl;
	}

	public String getIsurl() {
		return isurl;
	}

	public String getProductcode() {
		return productcode;
	}

	public String getProductname() {
		return productname;
	}
}
