/*
 * Calls a second set of server functions, whose replies are parsed into the JP wrapper types. Each
 * method fills an insertion-ordered map with "Func" and its fields, then packs it with its own
 * getParString into an "id=" string joined by "@@@". It sends the result with HttpHelper.doPost
 * and parses the reply with Gson. Any Exception is printed and the method returns null. Result
 * flags here are the strings "true" and "false".
 */
package Http;

import Helper.TextHelper;

import Http.JsonList.JP.HttpBaseJP;
import Http.JsonList.JP.HttpBaseJPList;

import Model.Contact;
import Model.Depart;
import Model.User;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestJP {  
	
	public static String JP_RESULT_TRUE = "true" ;// HTTP请求返回的结果 true:为正确
	public static String JP_RESULT_FALSE = "false" ;// HTTP请求返回的结果 false：为不正确
	
	/**
	 * This is a separate copy from the one in HttpRequest, so changing one does not change the
	 * other. Only the calls that append the query to the URL pass it.
	 */
	static int TimeOUT = 50000;
	
	public static HttpBaseJPList<User> ExcuteGetUserInfo(String strUrl, String userId) {
		HttpBaseJPList<User> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetUserInfo");
		params.put("UserID", userId);		
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null,TimeOUT);
			Type type = new TypeToken<HttpBaseJPList<User>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	public static HttpBaseJPList<Contact> ExcuteGetPepole(String strUrl,String dptsId) {
		HttpBaseJPList<Contact> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetPepole");
		params.put("CID", dptsId);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null,TimeOUT);
			Type type = new TypeToken<HttpBaseJPList<Contact>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	
	public static HttpBaseJP ExcuteUpdateUser(String strUrl,String UserID,String MobilePhone,String Email, String ULessonNotice,String PIC,String PICNAME) {
		HttpBaseJP httpBase = null;
		// Each pair's key and value are joined with "=". Replacing "=" inside PIC with "%eq%"
		// therefore keeps the picture data from adding extra separators. This step is skipped when
		// TextHelper.isNullOrEmpty reports the value as empty.
		if(!TextHelper.isNullOrEmpty(PIC))
		{
			PIC = PIC.replace("=","%eq%");
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "UpdateUser");
		params.put("UserID", UserID);
		params.put("MobilePhone", MobilePhone);
		params.put("Email", Email);
		params.put("ULessonNotice", ULessonNotice);
		params.put("PIC", PIC);
		params.put("PICNAME", PICNAME);
		try {
			String parmaStr = getParString(params);
			// Here the packed string is handed to a three-argument doPost overload with "UTF-8",
			// instead of being appended to the URL. No TimeOUT is passed on this path.
			String json = HttpHelper.doPost(strUrl, parmaStr, "UTF-8");
			Type type = new TypeToken<HttpBaseJPList<User>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	public static HttpBaseJPList<Depart> ExcuteGetDeptOClass(String strUrl,String UserID) {
		HttpBaseJPList<Depart> httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "GetClassOrDpt");
		params.put("UserID", UserID);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(String.format("%s?%s", strUrl, parmaStr), null,TimeOUT);
			Type type = new TypeToken<HttpBaseJPList<Depart>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	
	public static HttpBaseJP ExcuteUserPass(String strUrl,String UserID,String OldPass,String NewPass) {
		HttpBaseJP httpBase = null;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Func", "UserPass");
		params.put("UserID", UserID);
		params.put("OldPass", OldPass);
		params.put("NewPass", NewPass);
		try {
			String parmaStr = getParString(params);
			String json = HttpHelper.doPost(strUrl, parmaStr, "UTF-8");
			Type type = new TypeToken<HttpBaseJPList<User>>() {}.getType();
			Gson gson = new Gson();
			httpBase = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpBase;
	}
	
	
	/**
	 * 组合参数：以 "@@@" 分隔各个 键=值，并加上 "id=" 前缀
	 */
	private static String getParString(Map<String, String> params) {
		
		String strParaString = "";
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		int i = 0;
		while (iter.hasNext()) {
			Map.Entry<String, String> e = iter.next();
			if (i == 0){
				// Keys and values are joined as they are, with no escaping, and a null value
				// becomes the text "null". For example, Func=GetUserInfo and UserID=7 give
				// "Func=GetUserInfo@@@UserID=7".
				strParaString = e.getKey() + "=" + e.getValue();
			}
			else{
				strParaString +=  "@@@" + e.getKey() + "=" + e.getValue();
			}
			i++;
		}

		if (!"".equals(strParaString))
			strParaString = "id=" + strParaString;
		return strParaString;
	}
	

	
}
