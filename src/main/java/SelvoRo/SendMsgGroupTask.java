/*
 * Sends one message to a set of departments in a single request behind a non-cancelable loading
 * dialog. doInBackground flattens the Depart list into one ID string and calls the group-send
 * request; onPostExecute dismisses the dialog and posts a success event or shows an error toast.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.JsonList.Base.HttpBase;

import Model.Depart;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SendMsgGroupTask extends AsyncTask<String, Integer, HttpBase> {
    private String userID;
    private List<Depart> listDpt;
    private String contString;
    private LoadingDialog loadingDialog;
    private Context context;

    public SendMsgGroupTask(Context context, String userID, ArrayList<Depart> listDpt, String sendContent) {
        this.context = context;
        this.userID = userID;
        this.listDpt = listDpt;
        this.contString = sendContent;
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = new LoadingDialog(context, context.getString(R.string.str_dataSubmiting), true);
        loadingDialog.show();
        loadingDialog.setCancelable(false);
    }

    @Override
    protected HttpBase doInBackground(String... params) {
        HttpBase httpBase = null;
        // A null or empty list sends nothing and returns null, which onPostExecute reports as the
        // network error.
        if (listDpt != null && listDpt.size() > 0) {
            String sendIDs = "";
            String strUrl = HttpHelper.getServerUrlBase(context);
            // comma-separated "id-category" list
            for (Depart item : listDpt) {
                String ID = String.format(Locale.CHINA, "%s-%s", item.getID(), item.getCategory());
                sendIDs = String.format("%s,%s", sendIDs, ID);
            }
            // Each item is appended with a leading comma, so the first character is dropped: items
            // 5/1 and 7/2 build ,5-1 then ,5-1,7-2, leaving 5-1,7-2.
            sendIDs = sendIDs.substring(1);
            httpBase = HttpRequest.ExecuteSendGroupMsg(strUrl, sendIDs, userID, contString);

        }
        return httpBase;
    }

    @Override
    protected void onPostExecute(HttpBase result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        if (result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_TRUE)) {
            EventBus.getDefault().post(new EventBase("SENDGROUPMSG_SUCCESS"));
        } else {
            // The error text starts as the send-failed string, becomes the network error for a
            // null result, and is overridden by any non-empty server message; the failure event is
            // posted only for an explicit false result.
            String errorStr = context.getResources().getString(R.string.str_sendField);
            if (result == null) {
                errorStr = context.getResources().getString(R.string.str_wiFiError);
            } else if (result.getResult().equals(HttpRequest.FLAG_RESULT_FALSE)) {
                EventBus.getDefault().post(new EventBase("SENDGROUPMSG_FIELD"));
            }
            if (result != null && !TextHelper.isNullOrEmpty(result.getMessage())) {
                errorStr = result.getMessage();
            }
            HttpHelper.showToast(errorStr, context);
        }
    }
}
