/*
 * A data holder of sixteen strings that Gson fills from JSON and ReceiveMessageDao copies column
 * by column into receive_message. Because every field is text, ids, flags and times stay strings
 * from the reply through to the table. A key missing from the JSON leaves its field null, which is
 * then stored as SQL NULL.
 */
package Model;

/**
 * One chat message, sent or received. Gson fills it from the server's GetAppDetailS reply
 * (field names are its JSON keys); kept locally by ReceiveMessageDao.
 */
public class ReceiveMessage {

	/**
	 * Together with loginuserid, this id identifies a saved row in ReceiveMessageDao.isExistMsg.
	 */
	private String msgid;
	private String userid;
	private String studentid;
	/**
	 * Because isExistMsg matches on this as well as msgid, the same message saved under two
	 * logged-in users stays as two separate rows.
	 */
	private String loginuserid;
	private String username;
	private String usermobilephone;
	private String title;
	private String pageurl;
	private String isurl;
	private String productcode;
	private String productname;
	private String pic;
	private String picname;
	/**
	 * Kept exactly as received. Nothing here parses or checks its format.
	 */
	private String createtime;
	private String flag;
	private String readState;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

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

	public String getPageurl() {
		return pageurl;
	}

	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	public String getIsurl() {
		return isurl;
	}

	public void setIsurl(String isurl) {
		this.isurl = isurl;
	}

	public String getProductcode() {
		return productcode;
	}

	public void setProductcode(String productcode) {
		this.productcode = productcode;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getReadState() {
		return readState;
	}

	public void setReadState(String readState) {
		this.readState = readState;
	}
}
