/*
 * Changes a user's password on the server in the background. When the server accepts it, the task
 * removes the app registration for the given phone number. A cancelable loading dialog is shown
 * first. doInBackground returns an empty string for success or error text otherwise. onPostExecute
 * closes the dialog, then posts UPDATEPASSWORD_SUCCESS or shows the text as a toast.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.HttpRequestJP;
import Http.JsonList.Base.HttpBase;
import Http.JsonList.JP.HttpBaseJP;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

public class UpdateUserPassTask extends AsyncTask<String, Integer, String> {
    Context context;
    String userId = "";
    String oldPin = "";
    String newPin = "";
    String mobilePhone="";
    LoadingDialog loadingDialog;

    public UpdateUserPassTask(Context context, String userId, String oldPin, String newPin,String mobilePhone) {
        this.context = context;
        this.userId = userId;
        this.oldPin = oldPin;
        this.newPin = newPin;
        this.mobilePhone=mobilePhone;
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = new LoadingDialog(context, context.getString(R.string.str_dataSubmiting), true);
        loadingDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Starts empty, so every path that sets nothing counts as success.
        String errMsg = "";
        try {
            HttpBaseJP httpBaseJP = HttpRequestJP.ExcuteUserPass(HttpHelper.getServerUrlJP(context), userId, oldPin, newPin);
            if (httpBaseJP != null) {
                // A result matching neither the false nor the true constant leaves errMsg empty, and
                // is treated as success.
                if (httpBaseJP.getResult().equals(HttpRequestJP.JP_RESULT_FALSE)) {
                    if (TextHelper.isNullOrEmpty(httpBaseJP.getMessage())) {
                        errMsg = context.getResources().getString(R.string.str_wiFiError);
                    } else {
                        errMsg = httpBaseJP.getMessage();
                    }
                } else if (httpBaseJP.getResult().equals(HttpRequestJP.JP_RESULT_TRUE))
                {
                    // Runs only after the password change is accepted. It removes the registration
                    // for mobilePhone using the stored AppToken.
                    HttpBase httpBase = HttpRequest.ExcuteDeleteApp(HttpHelper.getServerUrlBase(context), mobilePhone, HttpHelper.getPreferences("AppToken", context));
                    if (httpBase != null) {
                        // Any delete result other than the false flag leaves errMsg empty, which
                        // means success.
                        if (httpBase.getResult().equals(HttpRequest.FLAG_RESULT_FALSE)) {
                            if (TextHelper.isNullOrEmpty(httpBase.getMessage())) {
                                errMsg = context.getResources().getString(R.string.str_wiFiError);
                            } else {
                                errMsg = httpBase.getMessage();
                            }
                        }
                    } else {
                        errMsg = context.getResources().getString(R.string.str_wiFiError);
                    }
                }
            } else {
                errMsg = context.getResources().getString(R.string.str_wiFiError);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a timeout during either request, is logged and replaced by
            // a fixed non-empty message shown as a toast.
            errMsg = "出现网络异常！操作超时";
        }
        return errMsg;
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is closed before either outcome is reported.
        loadingDialog.dismiss();
        if(TextHelper.isNullOrEmpty(result))
        {
            EventBus.getDefault().post(new EventBase("UPDATEPASSWORD_SUCCESS"));
        }
        else
        {
            HttpHelper.showToast(result,context);
        }
    }
}
