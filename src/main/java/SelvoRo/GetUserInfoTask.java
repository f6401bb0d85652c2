/*
 * Reloads a user's profile from the separate JP server while a loading dialog is shown, and
 * announces only success on the default EventBus. Failures produce a toast and no event, so a
 * subscriber waiting on this task hears nothing when it fails.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequestJP;
import Http.JsonList.JP.HttpBaseJPList;

import Model.User;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

public class GetUserInfoTask extends AsyncTask<String, Integer, HttpBaseJPList<User>> {
    Context context;
    User user;
    LoadingDialog loadingDialog;

    public GetUserInfoTask(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = new LoadingDialog(context, context.getString(R.string.str_dataLoading), true);
        loadingDialog.show();
    }

    @Override
    protected HttpBaseJPList<User> doInBackground(String... params) {
        // Unlike the message tasks, nothing here catches exceptions, and user must be non-null
        // because its id is read on the background thread.
        String serverUrl = HttpHelper.getServerUrlJP(context);

        return HttpRequestJP.ExcuteGetUserInfo(serverUrl, user.getUserid());
    }

    @Override
    protected void onPostExecute(HttpBaseJPList<User> result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        if (result == null) {
            HttpHelper.showToast(context.getResources().getString(R.string.str_wiFiError), context);
        } else {
            // A non-true result shows the server message, or the network error text when that
            // message is empty.
            if (!result.getResult().equals(HttpRequestJP.JP_RESULT_TRUE)) {
                String errMsg = result.getMessage();
                if (TextHelper.isNullOrEmpty(errMsg)) {
                    errMsg = context.getResources().getString(R.string.str_wiFiError);
                }
                HttpHelper.showToast(errMsg, context);
            } else {
                EventBus.getDefault().post(new EventBase("GETUSERINFO_SUCCESS", result));
            }
        }
    }
}
