/*
 * Posts parameter maps to named server endpoints through HttpHelper.doPost and parses each JSON
 * reply into a typed result with Gson. The four methods share no state except the TimeOUT value.
 * Each one builds its own map, posts it and parses the reply, and any exception is printed and
 * ends in a null return.
 */
package Http;

import Helper.TextHelper;

import Http.JsonList.HttpCirclePost;
import Http.JsonList.HttpComment;
import Http.JsonList.Standard.HttpBaseStandard;
import Http.JsonList.Standard.HttpMapInfo;
import Http.JsonModel.CirclePost;
import Http.JsonModel.MapInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestStandard {

	public static String STANDARD_RESULT_TRUE="true";
	public static String STANDARD_RESULT_FALSE="false";
	/**
	 * Timeout handed to every doPost call in this class, so changing it affects all four requests.
	 */
	static int TimeOUT=50000;
	
	/** 
     * 联系我们-------------通过发送SchoolCode通过获取内容
     */
	public static  HttpMapInfo<MapInfo> ExcuteContactUs(String strUrl,String schoolCode){
		String result;
    	HttpMapInfo<MapInfo> httpBase=null;
    	Map<String, String> params = new LinkedHashMap<String, String>();
    	params.put("SchoolCode", schoolCode);
			  try
		    	{
				      // The endpoint name is appended with no separator, so strUrl must already
				      // end with whatever the server path needs.
				      result =HttpHelper.doPost(strUrl+"MapInfo", params,TimeOUT);
				      
		    	      // The anonymous TypeToken subclass keeps the generic argument MapInfo, which
		    	      // erasure would otherwise drop, so Gson builds typed MapInfo objects instead
		    	      // of generic maps.
		    	      Type type = new TypeToken<HttpMapInfo<MapInfo>>(){}.getType();
			    	  Gson gson = new Gson();		  
			    	  httpBase=gson.fromJson(result, type);
		    	}catch(Exception e)
		    	{
		    		e.printStackTrace();
		    	}
		// httpBase stays null when doPost or fromJson throws, so callers must check for null
		// before reading the reply.
		return httpBase;
    	
	}
	
	
	/** 
     * 给家长发送信息
     */
	public static  HttpBaseStandard ExcuteAppReply(String strUrl,String TeacherUserID,String MobilePhone,String Content){
		String result;
    	HttpBaseStandard httpBase=null;
    	Map<String, String> params = new LinkedHashMap<String, String>();
    	params.put("MobilePhone", MobilePhone);
    	params.put("MsgContent", Content);
    	params.put("UserID", TeacherUserID);
    	// A fixed product code goes out with every reply, and the creation time is taken from
    	// TextHelper at the moment of the call.
    	params.put("ProductCode", "P00179");
    	params.put("CreateTime", TextHelper.getCurrentDate("Second"));
		  try
	    	{
			      result =HttpHelper.doPost(strUrl+"AppReply", params,TimeOUT);
			      
				  Type type = new TypeToken<HttpBaseStandard>(){}.getType();
				  Gson gson = new Gson();		  
				  httpBase=gson.fromJson(result, type);
		    	}catch(Exception e)
		    	{
		    		e.printStackTrace();
		    	}
		return httpBase;
    	
	}

	/** 
     * 获取weichat的Circle内容
     */
	public static  HttpCirclePost<CirclePost> ExcuteGetCirclePost(String strUrl,String UserID,String PageSize,String PageIndex){
		String result;
    	HttpCirclePost<CirclePost> httpBase=null;
    	Map<String, String> params = new LinkedHashMap<String, String>();
    	// The UserID argument is sent under the StudentID key, and the paging values go through as
    	// given, without parsing.
    	params.put("StudentID", UserID);
    	params.put("PageSize", PageSize);
    	params.put("PageIndex", PageIndex);
		  try
	    	{
			      result =HttpHelper.doPost(strUrl+"ReadPublish", params,TimeOUT);
			      
		    	      Type type = new TypeToken<HttpCirclePost<CirclePost>>(){}.getType();
			    	  Gson gson = new Gson();		  
			    	  httpBase=gson.fromJson(result, type);
		    	}catch(Exception e)
		    	{
		    		e.printStackTrace();
		    	}
		return httpBase;
    	
	}
	
	/** 
     * 发表评论
     */
	public static  HttpComment ExcuteSendCircleComment(String strUrl,String PostID,String UserID,String Content,String CommentType){
		String result;
    	HttpComment httpBase=null;
    	Map<String, String> params = new LinkedHashMap<String, String>();
    	params.put("StudentID", UserID);
    	// ParentID is the constant 0 here, and the caller's CommentType is sent unchanged.
    	params.put("ParentID", "0");
    	params.put("PostID", PostID);
    	params.put("CommentType", CommentType);
    	params.put("CommentContent", Content);
		  try
	    	{
			      result =HttpHelper.doPost(strUrl+"PublishComment", params,TimeOUT);
			      Gson gson = new Gson();		  
			      // HttpComment is not generic, so the plain class literal is enough for Gson
			      // here.
			      httpBase=gson.fromJson(result, HttpComment.class);
		    	}catch(Exception e)
		    	{
		    		e.printStackTrace();
		    	}
		return httpBase;
    	
	}
	
}
