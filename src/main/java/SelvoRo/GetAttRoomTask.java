/*
 * Loads the attendance summary of one class for one date behind a loading dialog. A successful
 * reply goes to subscribers as an ATTTOOM_SUCCESS event carrying the whole HttpAtt. Failures open
 * an alert dialog instead. A reply whose result is neither the true nor the false flag only closes
 * the loading dialog.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.Help_Dialog;
import Helper.TextHelper;

import Http.HttpRequest;
import Http.JsonList.Base.HttpAtt;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

/**
 *
 * 获取考勤宿舍简洁信息
 */
public class GetAttRoomTask extends AsyncTask<String,String,HttpAtt>{

    Context context;
    String classNO;
    String date;
    LoadingDialog loadingDialog;
    public GetAttRoomTask(Context context,String classNO,String date){
        this.context = context;
        this.classNO = classNO;
        this.date =date;
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = new LoadingDialog(context,context.getString(R.string.str_dataLoading),true);
        loadingDialog.show();
    }

    @Override
    protected HttpAtt doInBackground(String... params) {
        // The server address comes from the server_url_base string resource, not from HttpHelper.
        return HttpRequest.ExcuteGetAttSummary(context.getString(R.string.server_url_base),classNO,date);
    }

    @Override
    protected void onPostExecute(HttpAtt result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        // A false reply shows its own message, or the network error when that message is empty.
        if(result == null)
            Help_Dialog.AlertMessage(this.context,context.getString(R.string.str_wiFiError));
        else if(result.getResult().equals(HttpRequest.FLAG_RESULT_FALSE))
            Help_Dialog.AlertMessage(this.context, TextHelper.isNullOrEmpty(result.getMessage()) ? context.getString(R.string.str_wiFiError) : result.getMessage());
        else if(result.getResult().equals(HttpRequest.FLAG_RESULT_TRUE)){
            EventBus.getDefault().post(new EventBase("ATTTOOM_SUCCESS",result));
        }
    }
}
