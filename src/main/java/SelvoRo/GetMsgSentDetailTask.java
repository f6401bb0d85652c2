/*
 * Loads the detail of one sent message for a message ID and user ID in the background while a
 * non-cancelable loading dialog covers the screen. onPreExecute creates and shows the dialog,
 * doInBackground queries the base server, and onPostExecute dismisses the dialog before posting a
 * success event with the detail or a failure event and toast.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.JsonList.HttpGetMsgSentDetail;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

public class GetMsgSentDetailTask extends AsyncTask<String, Integer, HttpGetMsgSentDetail> {
    private String messageId;
    private LoadingDialog mLoading;
    private Context context;
    private String userId;

    public GetMsgSentDetailTask(Context context, String MessageID, String UserID) {
        this.context = context;
        messageId = MessageID;
        userId = UserID;
    }

    @Override
    protected HttpGetMsgSentDetail doInBackground(String... params) {
        HttpGetMsgSentDetail httpBase = null;
        try {
            String serverUrl = HttpHelper.getServerUrlBase(context);

            httpBase = HttpRequest.ExcuteGetMsgSentDetail(serverUrl, messageId, userId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return httpBase;
    }

    @Override
    protected void onPostExecute(HttpGetMsgSentDetail result) {
        super.onPostExecute(result);
        // mLoading is assigned only in onPreExecute, so the task must be started through execute,
        // which runs that hook first on the main thread.
        mLoading.dismiss();
        if (result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_TRUE)) {
            EventBus.getDefault().post(new EventBase("GETMSGSENTDETAIL_SUCCESS", result));

        } else {
            EventBus.getDefault().post(new EventBase("GETMSGSENTDETAIL_FIELD"));
            // As in the other message tasks, server text is shown only for an explicit false
            // result with a message; null results and other result values show the generic network
            // error.
            if (result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_FALSE) && !TextHelper.isNullOrEmpty(result.getMessage())) {
                HttpHelper.showToast(result.getMessage(), context);
            } else {
                HttpHelper.showToast(context.getResources().getString(R.string.str_wiFiError), context);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mLoading = new LoadingDialog(context, context.getString(R.string.str_dataLoading), false);
        mLoading.setCancelable(false);
        mLoading.show();

    }
}
