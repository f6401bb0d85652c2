/*
 * Sends one teacher message to a single mobile phone, with a picture given as Base64 text and a
 * file name, while a non-cancelable loading dialog is shown. onPostExecute dismisses the dialog,
 * then posts a success event or builds an error toast.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.JsonList.Base.HttpBase;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

public class SendMsgTask extends AsyncTask<String, Integer, HttpBase> {

    private String userId;
    private String MobilePhone;
    private String Content;
    private String picBase64;
    private String picName;
    private Context context;

    private LoadingDialog loadingDialog;

    public SendMsgTask(Context context, String MobilePhone, String Content, String picBase64, String picName, String userId) {
        this.context = context;
        this.MobilePhone = MobilePhone;
        this.userId = userId;
        this.Content = Content;
        this.picBase64 = picBase64;
        this.picName = picName;
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = new LoadingDialog(context, context.getString(R.string.str_dataSubmiting), true);
        loadingDialog.show();
        loadingDialog.setCancelable(false);
    }


    @Override
    protected HttpBase doInBackground(String... params) {
        // The request takes userId first, unlike the constructor, which takes it last; keep the
        // two orders matched when changing either. Nothing here catches exceptions.
        return HttpRequest.ExcuteTeacherSendMsg(HttpHelper.getServerUrlBase(context), userId, MobilePhone, Content, picBase64, picName);
    }

    @Override
    protected void onPostExecute(HttpBase result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        if (result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_TRUE)) {
            EventBus.getDefault().post(new EventBase("SENDONEMSG_SUCCESS"));
        } else {
            // Start with the send-failed text, switch to the network error when there is no
            // result, and let a non-empty server message win; only an explicit false result also
            // posts SENDONEMSG_FIELD, so other result values give no event on the bus.
            String errorStr = context.getResources().getString(R.string.str_sendField);
            if (result == null) {
                errorStr = context.getResources().getString(R.string.str_wiFiError);
            } else if (result.getResult().equals(HttpRequest.FLAG_RESULT_FALSE)) {
                EventBus.getDefault().post(new EventBase("SENDONEMSG_FIELD"));
            }
            if (result != null && !TextHelper.isNullOrEmpty(result.getMessage())) {
                errorStr = result.getMessage();
            }
            HttpHelper.showToast(errorStr, context);
        }
    }
}
