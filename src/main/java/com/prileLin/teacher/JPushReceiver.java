/*
 * Handles JPush SDK broadcasts: registration, custom-message and rich-push events are only logged,
 * while a received or opened notification leads to fetching that message's detail and bringing up
 * MainActivity. For notifications, onReceive reads "msgid" from the JSON extras, hands it to
 * getMsgDetail and starts the activity without waiting. A worker thread checks the logged-in user
 * and local store, fetches the detail from the server, upserts a sender record and inserts the
 * message, then posts a result bundle to handler. handler re-broadcasts "Message_ACTION" on
 * success. It depends on myContext, which onReceive assigns before the worker starts.
 */
package com.prileLin.teacher;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.JsonList.Base.HttpBaseList;
import Http.JsonModel.GetReceiverMsg;

import Model.ReceiveMessage;
import Model.ReceiveMessageDao;
import Model.SendMessageUser;
import Model.SendMessageUserDao;
import Model.User;
import Model.UserDao;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushReceiver";

    /**
     * Context of the latest onReceive call; handler reads it later to send the refresh broadcast,
     * so it must be assigned before getMsgDetail runs.
     */
    Context myContext;
    /**
     * Replaced by the worker thread on each fetch and then posted to handler.
     */
    Message msg;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * receiver, and handleMessage runs there rather than on the worker.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	String result = msg.getData().getString("result");
        	
        	
        	
        	// Only a success result triggers the broadcast; the "-1" network case and server-side
        	// failures are ignored here.
        	if (HttpRequest.FLAG_RESULT_TRUE.equals(result))
        	{        		
                Intent intent = new Intent();
                intent.setAction("Message_ACTION");
                myContext.sendBroadcast(intent);
        		
        	}
        }
    };
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	myContext = context;
    	
        Bundle bundle = intent.getExtras();
        // printBundle iterates the extras directly, so this line assumes the intent carries a
        // non-null bundle.
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "get Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Log.d(TAG, "get Message " + message);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) ||
        		JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	
            
            try {
                // The notification's extra field holds JSON; if it lacks "msgid", JSONException
                // skips both the fetch and the activity launch.
                JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                Intent i = new Intent(context, MainActivity.class);
                
                String msgID = jsonObject.getString("msgid");
                
                // Returns at once because the work runs on its own thread, so the activity below
                // starts before the detail is stored.
                this.getMsgDetail(msgID, context);
                 
                i.putExtra("MENUID", 1);
                // NEW_TASK is required to start an activity from a receiver's non-Activity
                // context; CLEAR_TOP brings an existing MainActivity forward instead of stacking a
                // new one.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setAction("notification");
                context.startActivity(i);
                
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "user receive RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
    
    private void getMsgDetail(final String MsgID,final Context context){
    	
     	// Network and database work run off the thread that delivers the broadcast.
     	new Thread() {
     	    
     		@Override
     		public void run() {
     			
     			msg = new Message();
     			msg.what = 0;
     			
     	        Bundle bundle = new Bundle();
     			UserDao userDao = new UserDao(context);
 		        User user = userDao.getUser();
 		        // With no logged-in user nothing is fetched and no message reaches handler.
 		        if (user != null)
 		        {
 		        	ReceiveMessageDao rm = new ReceiveMessageDao(context);
 		        	// Deduplicates by message id per user: a message already stored is neither
 		        	// fetched again nor reported.
 		        	if (!rm.isExistMsg(MsgID, user.getUserid()))
 		        	{
     		        	HttpBaseList<GetReceiverMsg> hGetSendMsg = HttpRequest.ExcuteGetSendMsg(
     		        			HttpHelper.getServerUrlBase(context),
     		        			MsgID, user.getMobilePhone());
     		        	
     		    		// A null response is reported as result "-1" with the Wi-Fi error text.
     		    		if (hGetSendMsg == null)
     		        	{
     		        		bundle.putString("result", "-1");
     		    			bundle.putString("message", context.getResources().getString(R.string.str_wiFiError));
     		        		msg.setData(bundle);
     		        		handler.sendMessage(msg);
     		        	}
     		    		else if (HttpRequest.FLAG_RESULT_TRUE.equals(hGetSendMsg.getResult()))
     		        	{
     		    			// One local timestamp is shared by the sender record and the message
     		    			// record.
     		    			SimpleDateFormat dformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     		    			String creatime = dformat.format(new Date());     		    			
     		    			
     		    			
     		    			// Only the first entry of the returned list is used.
     		    			GetReceiverMsg myGetSendMsg = hGetSendMsg.getList().get(0);
     		    			
     		    			SendMessageUserDao sendMessageUserDao = new SendMessageUserDao(context);
     		    			SendMessageUser sendMessageUser = new SendMessageUser();
     		    			
     		    			sendMessageUser.setCreatetime(creatime);
     		    			sendMessageUser.setTitle(myGetSendMsg.getTitle());
     		   				sendMessageUser.setUsermobilephone(myGetSendMsg.getUsermobilephone());
     		   				sendMessageUser.setUsername(myGetSendMsg.getUsername());
     		   				sendMessageUser.setLoginuserid(user.getUserid());
     		   				
     		   				sendMessageUser.setStudentid(myGetSendMsg.getStudentid());
     		   				// Both userid and studentid are filled from the server's student id,
     		   				// here and in the message record below.
     		   				sendMessageUser.setUserid(myGetSendMsg.getStudentid());
     		   				
     		   				
     		   				// Upsert keyed on student id plus login user id: an existing sender
     		   				// row is updated, otherwise a new one is added.
     		   				if (sendMessageUserDao.IsExist(myGetSendMsg.getStudentid(), 
     		   						sendMessageUser.getLoginuserid()))
     		   				{
     		   					sendMessageUserDao.update(sendMessageUser);
     		   				}
     		   				else {
     		   					sendMessageUserDao.add(sendMessageUser);
     						}
     		    			
     		    			
     		    			
     		    			ReceiveMessageDao receiveMessageDao = new ReceiveMessageDao(context);
     			       		
     			       		ReceiveMessage receiveMessage = new ReceiveMessage();
     			       		
     			       		receiveMessage.setMsgid(MsgID);
     			       		receiveMessage.setPageurl(myGetSendMsg.getPageurl());
     			       		receiveMessage.setIsurl(myGetSendMsg.getIsurl());
     			       		receiveMessage.setProductcode(myGetSendMsg.getProductcode());
     			       		receiveMessage.setProductname(myGetSendMsg.getProductname());
     			       		receiveMessage.setTitle(myGetSendMsg.getTitle());    			       		
     			       		receiveMessage.setUserid(myGetSendMsg.getStudentid());
     			       		receiveMessage.setStudentid(myGetSendMsg.getStudentid());
     			       		receiveMessage.setLoginuserid(user.getUserid());
     			       		receiveMessage.setUsermobilephone(myGetSendMsg.getUsermobilephone());
     			       		receiveMessage.setUsername(myGetSendMsg.getUsername());    			       		
     			       		receiveMessage.setCreatetime(creatime);
     			       		// A new message starts with flag "0" and read state "0".
     			       		receiveMessage.setFlag("0");
     			       		receiveMessage.setReadState("0");
     			       		
     			       		
     			       		receiveMessageDao.add(receiveMessage);    			       		  		        	  
     			       		
     			       		// Passing the server's success result lets handler send the refresh
     			       		// broadcast.
     			       		bundle.putString("result", hGetSendMsg.getResult());
     		        		bundle.putString("message", hGetSendMsg.getMessage());
     		        		
     		    		}
     		        	else
     		        	{
     		        		// A non-success result is still posted, but handler takes no action on
     		        		// it.
     		        		bundle.putString("result", hGetSendMsg.getResult());
     		    			bundle.putString("message", hGetSendMsg.getMessage());
     		        	}
     		    		
     		    		msg.setData(bundle);
     		    		handler.sendMessage(msg);

 		        	}
 		        }
     		}
     	}.start();
    }
    
    /**
     * Builds log text for every key; the notification id is read as an int and all other keys as
     * strings, so a non-string value logs as null.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
