/*
 * Checks the server for a newer app version in the background and starts the update when one
 * exists. doInBackground returns 1 only when the reply is valid and the server's version code is
 * higher than the local one. In that case it also leaves the download address in strUrl.
 * onPostExecute posts flagSuccess and passes strUrl to UpdateManager, or posts flagField
 * otherwise. The update branch casts context to Activity, so the context must be one.
 */
package SelvoRo;

import EventBus.EventBase;

import Helper.Help_Dialog;
import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.HttpRequestStandard;
import Http.JsonList.HttpGetAppVersion;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;
import com.prinono.updatesoftware.UpdateManager;

import de.greenrobot.event.EventBus;

public class UpdateVersionTask extends AsyncTask<Void, Integer, Integer> {
    private Context context;
    /**
     * Written in doInBackground and read in onPostExecute. It holds the base server URL until a
     * newer version replaces it with the download address.
     */
    private String strUrl;
    private String flagSuccess;
    private String flagField;


    public UpdateVersionTask(Context context, String flagSuccess, String flagField) {
        this.context = context;
        this.flagSuccess = flagSuccess;
        this.flagField = flagField;
    }


    @Override
    protected void onPostExecute(Integer result) {
        if (result == 1) {
            EventBus.getDefault().post(new EventBase(flagSuccess));
            UpdateManager.getInstance((Activity) context).update(strUrl, "");
        } else {
            EventBus.getDefault().post(new EventBase(flagField));
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        boolean isNeedUpdate = false;
        if (!HttpHelper.isNetworkAvailable(context)) {
            Help_Dialog.AlertMessage(context, context.getString(R.string.str_wifiNotConnected));
            isNeedUpdate = false;
        } else {
            try {
                int verCode = HttpHelper.getClientVersionCode(context);
                strUrl = HttpHelper.getServerUrlBase(context);
                HttpGetAppVersion httpBase = HttpRequest.ExcuteGetAppVersion(strUrl);
                if (httpBase != null) {
                    // A non-true result or an empty version string means no update.
                    if (!httpBase.getResult().equals(HttpRequestStandard.STANDARD_RESULT_TRUE) || TextHelper.isNullOrEmpty(httpBase.getAppVersion())) {
                        isNeedUpdate = false;
                    } else {
                        // The version must be a whole number. For example, server "12" against
                        // local 11 gives an update, an equal value gives none, and "1.2" throws
                        // and is caught below.
                        int newVerCode = Integer.parseInt(httpBase.getAppVersion());
                        if (newVerCode > verCode) {
                            // The download address is the url string resource followed by the path
                            // from the reply.
                            strUrl = String.format("%s%s", context.getString(R.string.url), httpBase.getURL());
                            isNeedUpdate = true;
                        }
                    }
                }
            } catch (NumberFormatException e) {
                Help_Dialog.AlertMessage(context, "服务端版本格式不正确，请检查服务端最新版本号");
                isNeedUpdate = false;
            } catch (Exception e) {
                Help_Dialog.AlertMessage(context, "版本更新失败！");
                isNeedUpdate = false;
            }
        }
        // onPostExecute treats 1 as an update found and 0 as everything else.
        return isNeedUpdate ? 1 : 0;
    }
}
