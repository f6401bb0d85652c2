/*
 * Holds one sent-message record, with every field kept as a string exactly as Gson reads it from
 * the JSON key of the same name.
 */
package Http.JsonModel;

public class MsgSent {

	/**
	 * The empty constructor leaves all fields null until Gson or the setters fill them.
	 */
	public  MsgSent(){
		
	}
	
	//[MessageID]			1代表成功，0代表失败
	//[ReceivePersonNum]	接收者人数
	//[State]				验证发送状态是否成功，0成功，-1失败，不填默认为成功
	//[SmsContent]			短信内容
	//[SendTime]			短信发送成功的时间
	//[IsTiming]			是否定时发送，1是，0否
	
	
	
	private String MessageID;
	public String getMessageID() {
		return MessageID;
	}
	public void setMessageID(String messageID) {
		MessageID = messageID;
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
	public void setState(String state) {
		State = state;
	}
	public String getSmsContent() {
		return SmsContent;
	}
	public void setSmsContent(String smsContent) {
		SmsContent = smsContent;
	}
	public String getSendTime() {
		return SendTime;
	}
	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}
	public String getIsTiming() {
		return IsTiming;
	}
	public void setIsTiming(String isTiming) {
		IsTiming = isTiming;
	}
	/**
	 * These fields are declared after their accessors, but Gson binds by name rather than
	 * position, so a missing key just stays null.
	 */
	private String ReceivePersonNum;
	private String State;
	private String SmsContent;
	private String SendTime;
	private String IsTiming;
}
