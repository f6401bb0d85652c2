/*
 * Detail of one sent message: identifiers, recipients, timing and content as strings, plus a list
 * of phone numbers. Gson fills the string fields by name. The flags described below are kept as
 * text, so any defaulting to 0 must be done by whoever reads them.
 */
package Http.JsonModel;

import java.util.ArrayList;

public class MsgSentDetail {

	//[State]           定时短信为0，已过期的不为0，不填默认为0
	//[FixSendTime]	    如果为定时发送，需要返回定时发送时间；
	//[SendTime]        短信发送成功的时间
	//[SubmitTime]      返回短信提交的时间
    //[IsTiming]		是否定时发送，1是，0否
	// [PhoneNumList]从HTML获取 list放着电话号码
    public MsgSentDetail(){
		
	}

    
    public String getMessageID() {
		return MessageID;
	}
	public void setMessageID(String messageID) {
		MessageID = messageID;
	}
	public String getReceivePerson() {
		return ReceivePerson;
	}
	public void setReceivePerson(String receivePerson) {
		ReceivePerson = receivePerson;
	}
	public String getReceivePersonNum() {
		return ReceivePersonNum;
	}
	public void setReceivePersonNum(String receivePersonNum) {
		ReceivePersonNum = receivePersonNum;
	}
	public String getState() {
		return State;
	}
	
	/**
	 * The value is not checked; any string, including null, is stored.
	 */
	public void setState(String state) {
		State = state;
	}
	public String getIsTiming() {
		return IsTiming;
	}
	public void setIsTiming(String isTiming) {
		IsTiming = isTiming;
	}
	public String getSubmitTime() {
		return SubmitTime;
	}
	public void setSubmitTime(String submitTime) {
		SubmitTime = submitTime;
	}
	public String getFixSendTime() {
		return FixSendTime;
	}
	public void setFixSendTime(String fixSendTime) {
		FixSendTime = fixSendTime;
	}
	public String getSendTime() {
		return SendTime;
	}
	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}
	public String getSmsContent() {
		return SmsContent;
	}
	public void setSmsContent(String smsContent) {
		SmsContent = smsContent;
	}
	/**
	 * MessageID and ReceivePerson are declared apart from the other strings but bind the same way,
	 * by exact field name.
	 */
	private String MessageID;
	
	private String ReceivePerson;
	public ArrayList<String> getPhoneNumList() {
		return PhoneNumList;
	}
	public void setPhoneNumList(ArrayList<String> phoneNumList) {
		PhoneNumList = phoneNumList;
	}


	/**
	 * A plain ArrayList of strings. setPhoneNumList stores the caller's list itself, so later
	 * changes to that list show up here.
	 */
	private ArrayList<String> PhoneNumList;
	
	private String ReceivePersonNum;
	
	private String State;
	
	private String IsTiming;
	
	private String SubmitTime;
	
	private String FixSendTime;
	
	private String SendTime;
	
	private String SmsContent;
	
}
