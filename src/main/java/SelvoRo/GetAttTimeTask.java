/*
 * Fetches the same attendance summary as GetAttRoomTask, for a class number and a date, but shows
 * no loading dialog. Success posts ATTTIME_SUCCESS with the whole reply. A null or false reply
 * opens an alert, and any other result value is ignored.
 */
package SelvoRo;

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
 *获取即时考勤
 */

public class GetAttTimeTask extends AsyncTask<String,String,HttpAtt>{


    Context context;
    String date;
    String classNo;

    public GetAttTimeTask(Context context,String classNo,String date){
        this.context = context;
        this.date = date;
        this.classNo= classNo;
    }

    @Override
    protected HttpAtt doInBackground(String... params) {
        // Uses the server_url_base resource as the address, as GetAttRoomTask does.
        return HttpRequest.ExcuteGetAttSummary(context.getString(R.string.server_url_base),classNo,date);
    }

    @Override
    protected void onPostExecute(HttpAtt result) {
        super.onPostExecute(result);
        if(result == null)
            Help_Dialog.AlertMessage(this.context,context.getString(R.string.str_wiFiError));
        else if(result.getResult().equals(HttpRequest.FLAG_RESULT_FALSE))
            Help_Dialog.AlertMessage(this.context, TextHelper.isNullOrEmpty(result.getMessage()) ? context.getString(R.string.str_wiFiError):result.getMessage());
        else if(result.getResult().equals(HttpRequest.FLAG_RESULT_TRUE)){
            // Subscribers can tell this reply from GetAttRoomTask's identical request only by the
            // event name.
            EventBus.getDefault().post(new EventBase("ATTTIME_SUCCESS",result));
        }
    }
}
