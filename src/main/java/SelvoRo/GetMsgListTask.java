/*
 * Fetches one page of message-user records for a mobile phone number on a background thread and
 * reports the outcome through the default EventBus. doInBackground calls the base server;
 * onPostExecute, on the main thread, posts either a success event carrying the list or a failure
 * event plus a toast.
 */
package SelvoRo;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.JsonList.Base.HttpBaseList;

import Model.SendMessageUser;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

public class GetMsgListTask extends AsyncTask<String, Integer, HttpBaseList<SendMessageUser>> {
    /**
     * Request parameters come only from the constructor; the varargs passed to execute are
     * ignored.
     */
    String mobilePhone;
    String pageIndex;
    String pageSize;
    Context context;

    public GetMsgListTask(Context context, String mobilePhone, String pageIndex, String pageSize) {
        this.context = context;
        this.mobilePhone = mobilePhone;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected HttpBaseList<SendMessageUser> doInBackground(String... params) {
        HttpBaseList<SendMessageUser> httpBase = null;
        try {
            String serverUrl = HttpHelper.getServerUrlBase(context);

            httpBase = HttpRequest.ExcuteGetAppDetail(serverUrl, pageIndex, pageSize, mobilePhone);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return httpBase;
    }

    @Override
    protected void onPostExecute(HttpBaseList<SendMessageUser> result) {
        super.onPostExecute(result);
        if (result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_TRUE)) {
            EventBus.getDefault().post(new EventBase("GETMSGLIST_SUCCESS", result));
        } else {
            EventBus.getDefault().post(new EventBase("GETMSGLIST_FIELD"));
            // The server's own message is shown only for an explicit false result with non-empty
            // text; null results and any other result value fall back to the generic network error
            // string.
            if (result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_FALSE) && !TextHelper.isNullOrEmpty(result.getMessage())) {
                HttpHelper.showToast(result.getMessage(), context);
            } else {
                HttpHelper.showToast(context.getResources().getString(R.string.str_wiFiError), context);
            }
        }
    }
}
