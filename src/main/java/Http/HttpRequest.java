/*
 * Wraps each server function as a static call that returns the parsed JSON reply. Every method
 * follows the same steps. It puts a "Func" name and its fields into an insertion-ordered map, then
 * has getParString pack the map into one "param" query value. It sends that with HttpHelper and
 * the shared TimeOUT, then lets Gson build the reply object. Any Exception is printed and the
 * method returns null, so callers must check for null before reading fields. The methods share
 * only TimeOUT and getParString, so they can be called in any order.
 */
package Http;

import Http.JsonList.Base.HttpATTDetial;
import Http.JsonList.Base.HttpAtt;
import Http.JsonList.Base.HttpBase;
import Http.JsonList.Base.HttpBaseList;
import Http.JsonList.Base.HttpRoomDetial;
import Http.JsonList.HttpCirclePost;
import Http.JsonList.HttpGetAppVersion;
import Http.JsonList.HttpGetMsgSentDetail;
import Http.JsonModel.AttTimeCount;
import Http.JsonModel.CirclePost;
import Http.JsonModel.GetReceiverMsg;
import Http.JsonModel.MsgSent;
import Http.JsonModel.SendCircleComment;
import Http.JsonModel.SendCirclePost;
import Http.JsonModel.UploadImg;

import Model.ReceiveMessage;
import Model.SendMessageUser;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {
	
	
	/**
	 * Every doPost and doImagePost call in this class passes this value as its timeout. It is
	 * static and not final, so assigning it changes every later request made through this class.
	 */
	static int TimeOUT = 50000;

	public static String FLAG_RESULT_TRUE = "1";// HTTP请求返回的结果 1:为正确
	public static String FLAG_RESULT_FALSE = "0";// HTTP请求返回的结果 0：为不正确

	/**
	 * A LinkedHashMap keeps insertion order, so "Func" is always the first pair that getParString
	 * encodes, followed by the fields in the order they are put. The result stays null if
	 * building, sending or parsing fails, and Gson also returns null for a null or empty reply.
	 */
	public static HttpGetMsgSentDetail ExcuteGetMsgSentDetail(String strUrl, String MessageID, String UserID) {
		HttpGetMsgSentDetail httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetMsgOneDetail");
		params.put("UserID", UserID);
		params.put("MessageID", MessageID);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null,TimeOUT);
			// The anonymous TypeToken subclass captures the full type for Gson. For a class with
			// no type arguments like this one, it behaves the same as passing the class literal.
			Type type = new TypeToken<HttpGetMsgSentDetail>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}

	
	/**
	 * Paging and date values are forwarded exactly as the caller formats them; nothing here checks
	 * or converts them.
	 */
	public static HttpBaseList<MsgSent> ExcuteGetMsgDetail(String strUrl, String UserID, String PageIndex, String PageSize, String StartDate, String EndDate) {
		HttpBaseList<MsgSent> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetMsgDetail");
		params.put("UserID", UserID);
		params.put("PageIndex", PageIndex);
		params.put("PageSize", PageSize);
		params.put("StartDate", StartDate);
		params.put("EndDate", EndDate);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null,TimeOUT);
			Type type = new TypeToken<HttpBaseList<MsgSent>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}

	public static HttpBaseList<GetReceiverMsg> ExcuteGetAppMsg(String strUrl, String MobilePhone) {
		HttpBaseList<GetReceiverMsg> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetAppMsg");
		params.put("MobilePhone", MobilePhone);		
		// Status is always sent as "1"; no parameter lets the caller choose another value.
		params.put("Status", "1");
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null,TimeOUT);
			Type type = new TypeToken<HttpBaseList<GetReceiverMsg>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}

	public static HttpGetAppVersion ExcuteGetAppVersion(String strUrl) {
		HttpGetAppVersion httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetAppVersion");
		params.put("ClientType", "1");
				
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null,TimeOUT);
			Gson gson = new Gson();
			// No type arguments are involved, so the class literal is enough for Gson here.
			httpBase = gson.fromJson(json, HttpGetAppVersion.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	public static HttpBase ExcuteDeleteApp(String strUrl, String MobilePhone, String AppToken) {
		HttpBase httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "DeleteApp");
		params.put("MobilePhone", MobilePhone);
		params.put("AppToken", AppToken);
		// "app" is fixed to "Tech" for this call and for ExcuteUpdateApp.
		params.put("app", "Tech");
		try {
			String paramsStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, paramsStr), null, TimeOUT);
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, HttpBase.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	
	public static HttpBaseList<SendMessageUser> ExcuteGetAppDetail(String strUrl, String PageIndex, String PageSize, String MobilePhone) {
		HttpBaseList<SendMessageUser> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetAppDetail");
		params.put("MobilePhone", MobilePhone);
		params.put("PageIndex", PageIndex);
		params.put("PageSize", PageSize);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null,TimeOUT);
			// A generic list wrapper needs a TypeToken, because a class literal cannot carry the
			// MsgSent-style element type. Without it Gson could not know what to build for the
			// list items.
			Type type = new TypeToken<HttpBaseList<SendMessageUser>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	public static HttpBase ExcuteUpdateApp(String strUrl, String MobilePhone, String PhoneModel, String ClientVersion, String Token) {
		HttpBase httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func","UpdateApp");
		params.put("MobilePhone", MobilePhone);
		params.put("PhoneModel", PhoneModel);
		// PhoneOS is hard-set to "Android"; only the model, version and token come from the
		// caller.
		params.put("PhoneOS", "Android");
		params.put("ClientVersion", ClientVersion);
		params.put("Token", Token);
		params.put("app", "Tech");
		try {
			String paramsStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl,paramsStr), null,TimeOUT);
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, HttpBase.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}


	/**
	 * Unlike the other calls, this one also catches Throwable. Any failure, including an Error, is
	 * printed and returns null.
	 */
	public static HttpBase ExcuteTeacherSendMsg(String strUrl, String TeacherUserID, String MobilePhone, String Content,String PIC,String PICName) {
		HttpBase httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func","TeacherSendMsg");
		params.put("TeacherUserID", TeacherUserID);
		params.put("MobilePhone", MobilePhone);
		params.put("Content", Content);
		params.put("PIC", PIC);
		// The wire key is "PICNAME" in capitals, not the parameter's spelling. The picture data
		// travels in the query string like every other field.
		params.put("PICNAME", PICName);
		try {
			String paramsStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl,paramsStr), null,TimeOUT);
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, HttpBase.class);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return httpBase;
	}

	public static HttpBaseList<SendCirclePost> ExcuteSendCirclePost(String strUrl, String ClassNO, String UserID, String UserName, String TextContent, String ImageContent) {
		HttpBaseList<SendCirclePost> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "SendCirclePost");
		params.put("ClassNO", ClassNO);
		params.put("UserID", UserID);
		params.put("UserName", UserName);
		params.put("TextContent", TextContent);
		// ImageContent is passed as a plain string value, so its escaping depends only on
		// getParString.
		params.put("ImageContent", ImageContent);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null, TimeOUT);
			Type type = new TypeToken<HttpBaseList<SendCirclePost>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}

	public static HttpBaseList<SendCircleComment> ExcuteSendCircleComment(String strUrl, String PostID, String UserID, String UserName, String Content,String CommentType) {
		HttpBaseList<SendCircleComment> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "SendCircleComment");
		params.put("UserID", UserID);
		// ParentID is always "0"; this method takes no argument for it.
		params.put("ParentID", "0");
		params.put("PostID", PostID);
		params.put("CommentType", CommentType);
		params.put("Content", Content);
		params.put("UserName", UserName);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null, TimeOUT);
			Type type = new TypeToken<HttpBaseList<SendCircleComment>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	public static HttpCirclePost<CirclePost> ExcuteGetCirclePost(String strUrl, String ClassID, String PageSize,
			String PageIndex) {
		HttpCirclePost<CirclePost> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetCirclePost");
		// The ClassID argument is sent under the key "ClassNO".
		params.put("ClassNO", ClassID);
		params.put("PageSize", PageSize);
		params.put("PageIndex", PageIndex);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null, TimeOUT);
			Type type = new TypeToken<HttpCirclePost<CirclePost>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	public static HttpAtt ExcuteGetAttSummary(String strUrl, String ClassNO, String DataTime) {
		HttpAtt httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetAttSummary");
		params.put("ClassNO", ClassNO);
		params.put("DataTime", DataTime);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null, TimeOUT);
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, HttpAtt.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}

	public static HttpATTDetial ExcuteGetAttZoneDetail(String strUrl, String ClassNO, String DataTime, String AttAreaNO, String St) {
		HttpATTDetial httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetAttZoneDetail");
		params.put("ClassNO", ClassNO);
		params.put("DataTime", DataTime);
		params.put("AttAreaNO", AttAreaNO);
		// The key is lowercase "st" even though the other keys in this request are capitalised.
		params.put("st", St);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null, TimeOUT);
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, HttpATTDetial.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}


	public static HttpRoomDetial ExcuteGetAttRoomDetail(String strUrl, String ClassNO, String DataTime, String RoomName) {
		HttpRoomDetial httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetAttRoomDetail");
		params.put("ClassNO", ClassNO);
		params.put("DataTime", DataTime);
		params.put("RoomName", RoomName);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null, TimeOUT);
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, HttpRoomDetial.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	public static HttpBaseList<AttTimeCount> ExcuteGetReturnSummary(String strUrl, String ClassNO, String SchoolNO, String AttTime, String TimeZoneID) {
		HttpBaseList<AttTimeCount> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetReturnSummary");
		params.put("ClassNO", ClassNO);
		params.put("SchoolNO", SchoolNO);
		// The AttTime argument goes out under the key "AttArea", not "AttTime".
		params.put("AttArea", AttTime);
		params.put("TimeZoneID", TimeZoneID);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null, TimeOUT);
			Type type = new TypeToken<HttpBaseList<AttTimeCount>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	public static HttpBaseList<GetReceiverMsg> ExcuteGetSendMsg(String strUrl, String MsgID, String MobilePhone) {
		HttpBaseList<GetReceiverMsg> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetSendMsg");
		params.put("MsgID", MsgID);
		params.put("MobilePhone", MobilePhone);		
		// This call uses the same fixed Status "1" and the same result type as ExcuteGetAppMsg; it
		// adds MsgID to pick one message.
		params.put("Status", "1");
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null, TimeOUT);
			Gson gson = new Gson();
			Type type = new TypeToken<HttpBaseList<GetReceiverMsg>>() {}.getType();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}

	public static HttpBaseList<ReceiveMessage> ExcuteGetAppDetailS(String strUrl,String PageIndex,String PageSize,String ReceiveUserId,String UserId) {
		HttpBaseList<ReceiveMessage> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetAppDetailS");
		params.put("PageIndex", PageIndex);		
		params.put("PageSize", PageSize);
		params.put("ReceiveUserId", ReceiveUserId);
		// ReceiveUserId and UserId are two separate keys, and the server gets both as given.
		params.put("UserId", UserId);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null, TimeOUT);
			Gson gson = new Gson();
			Type type = new TypeToken<HttpBaseList<ReceiveMessage>>() {}.getType();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	public static UploadImg ExcuteUploadImg(String strUrl, String SchoolNO, String StudentID, List<Bitmap> maps, String OpCode) {
		UploadImg httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "UploadImg");
		params.put("SchoolNO", SchoolNO);
		params.put("StudentID", StudentID);
		params.put("OpCode", OpCode);
		try {
			String parmaStr = getParString(params);
			// doImagePost gets both the URL with the encoded query and the raw params map, plus
			// the bitmaps. The last flag is true only when OpCode equals "AppAvatar". A null
			// OpCode throws a NullPointerException here, which the catch prints, and the method
			// returns null.
			String json = HttpHelper.doImagePost(String.format("%s?%s", strUrl, parmaStr), params, TimeOUT, maps,OpCode.equals("AppAvatar"));
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, UploadImg.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}	
	
	
	public static HttpBase ExecuteSendGroupMsg(String strUrl,String GroupID,String TeacherUserID,String Content){
			HttpBase httpBase = null;
			Map<String, String> params = new LinkedHashMap<String, String>();
			// The server function is "TeacherSendMsgByGroup", which is not the same as the method
			// name.
			params.put("Func","TeacherSendMsgByGroup");
			params.put("GroupID",GroupID);
			params.put("TeacherUserID",TeacherUserID);
			params.put("Content",Content);
			try {
				String parmaStr = getParString(params);
				String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null,TimeOUT);
				Gson gson = new Gson();
				httpBase = gson.fromJson(json, HttpBase.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return httpBase;
	}
	
	
	/**
	 * 组合参数、参数以合法URL方式组合，方便服务器端接收
	 */
	private static String getParString(Map<String, String> params) {

		// Starts empty so that an empty map gives back "" and no "param=" prefix is added.
		String strParaString = "";
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		int i = 0;
		while (iter.hasNext()) {
			Map.Entry<String, String> e = iter.next();
			// A null value becomes the text "null". The pair separator "|" inside a value goes as
			// "%7C" (and "%" as "%25"); the server splits each pair at its first "_", so "_" stays.
			String value = String.valueOf(e.getValue()).replace("%", "%25").replace("|", "%7C");
			// Only the first pair has no leading "|". For example, Func=GetAppVersion and
			// ClientType=1 give "Func_GetAppVersion|ClientType_1".
			if (i == 0) {
				strParaString = e.getKey() + "_" + value;
			} else {
				strParaString += "|" + e.getKey() + "_" + value;
			}
			i++;
		}

		// URLEncoder then escapes the whole string. The example becomes
		// "param=Func_GetAppVersion%7CClientType_1". A value "a|b", already turned into "a%7Cb"
		// above, ends up as "a%257Cb". That lets the server undo the URL encoding first and split
		// on "|" safely.
		if (!"".equals(strParaString))
			strParaString = "param=" + URLEncoder.encode(strParaString);
		return strParaString;
	}

}
