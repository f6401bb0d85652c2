package Model;

import java.io.Serializable;

/**
 * A correspondent of the message list with the last message title and the unread count.
 * Gson fills it from the server's GetAppDetail reply (field names are its JSON keys); kept
 * locally by SendMessageUserDao. Serializable: it travels in intents.
 */
public class SendMessageUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String studentid;
	private String loginuserid;
	private String username;
	private String usermobilephone;
	private String title;
	private String createtime;
	private String noReadMsgCount;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getStudentid() {
		return studentid;
	}

	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}

	public String getLoginuserid() {
		return loginuserid;
	}

	public void setLoginuserid(String loginuserid) {
		this.loginuserid = loginuserid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsermobilephone() {
		return usermobilephone;
	}

	public void setUsermobilephone(String usermobilephone) {
		this.usermobilephone = usermobilephone;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getNoReadMsgCount() {
		return noReadMsgCount;
	}
}
