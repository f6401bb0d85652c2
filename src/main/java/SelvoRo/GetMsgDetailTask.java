/*
 * Loads one page of the conversation between the user and another user, with no loading dialog,
 * and reports it on the default EventBus. Success posts GETMSGDETAIL_SUCCESS with the whole reply.
 * Every failure posts GETMSGDETAIL_FIELD and then toasts the server message or the network error.
 * Exceptions from the request are printed and handled like a missing reply.
 */
package SelvoRo;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.JsonList.Base.HttpBaseList;

import Model.ReceiveMessage;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

/**
 * 获取消息的 会话信息
 */
public class GetMsgDetailTask extends AsyncTask<String,Integer,HttpBaseList<ReceiveMessage>> {

    Context context;
    String ReceiveUserId;
    String userId;
    String pageIndex;
    String pageSize;

    /**
     * Arguments arrive as receiver, page index, page size and user, but the request below takes
     * the page index and size before the receiver id.
     */
    public GetMsgDetailTask(Context context,String ReceiveUserId,String pageIndex,String pageSize,String userId){
        this.context = context;
        this.ReceiveUserId = ReceiveUserId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.userId = userId;
    }
    @Override
    protected HttpBaseList<ReceiveMessage> doInBackground(String... params) {
        HttpBaseList<ReceiveMessage> httpBase = null;
        try {
            httpBase = HttpRequest.ExcuteGetAppDetailS(HttpHelper.getServerUrlBase(context),pageIndex,pageSize,ReceiveUserId,userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpBase;
    }

    @Override
    protected void onPostExecute(HttpBaseList<ReceiveMessage> result) {
        super.onPostExecute(result);
        if(result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_TRUE))
            EventBus.getDefault().post(new EventBase("GETMSGDETAIL_SUCCESS",result));
        else{
            // The failure event is posted for every failure, whether or not there is a server
            // message; only the toast text depends on that message.
            EventBus.getDefault().post(new EventBase("GETMSGDETAIL_FIELD"));
            if(result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_FALSE) && !TextHelper.isNullOrEmpty(result.getMessage()))
                HttpHelper.showToast(result.getMessage() , context);
            else
                HttpHelper.showToast(context.getResources().getString(R.string.str_wiFiError) , context);
        }
    }
}
