/*
 * Fetches one page of the messages a user has sent between a start and an end date, then reports
 * success or failure through the default EventBus. doInBackground calls the base server and turns
 * any exception into a null result; onPostExecute posts the list on success, or a failure event
 * plus a toast otherwise.
 */
package SelvoRo;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.JsonList.Base.HttpBaseList;
import Http.JsonModel.MsgSent;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

public class GetMsgSentTask extends AsyncTask<String, Integer, HttpBaseList<MsgSent>> {
    Context context;
    String userId;
    String pageIndex;
    String pageSize;
    String startDate;
    String endDate;

    public GetMsgSentTask(Context context, String userId, String pageIndex, String pageSize, String startDate, String endDate) {
        this.context = context;
        this.startDate = startDate;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.userId = userId;
        this.endDate = endDate;
    }

    @Override
    protected HttpBaseList<MsgSent> doInBackground(String... params) {
        HttpBaseList<MsgSent> httpBase = null;
        try {
            String serverUrl = HttpHelper.getServerUrlBase(context);

            // The strings go to the request unchanged; no date or paging checks happen before the
            // call.
            httpBase = HttpRequest.ExcuteGetMsgDetail(serverUrl, userId, pageIndex, pageSize, startDate, endDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return httpBase;
    }

    @Override
    protected void onPostExecute(HttpBaseList<MsgSent> result) {
        super.onPostExecute(result);
        if (result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_TRUE)) {
            EventBus.getDefault().post(new EventBase("GETMSGSENT_SUCCESS", result));
        } else {
            EventBus.getDefault().post(new EventBase("GETMSGSENT_FIELD"));
            // Null results, exceptions and result values other than the true or false flags all
            // end in the generic network error toast.
            if (result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_FALSE) && !TextHelper.isNullOrEmpty(result.getMessage())) {
                HttpHelper.showToast(result.getMessage(), context);
            } else {
                HttpHelper.showToast(context.getResources().getString(R.string.str_wiFiError), context);
            }
        }
    }
}
