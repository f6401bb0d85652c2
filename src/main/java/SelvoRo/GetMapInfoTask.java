/*
 * Fetches a school's map information from the standard server by school code, behind a loading
 * dialog. Only the reply's list part goes on to subscribers, in a GETMAPINFO_SUCCESS event. Every
 * failure, including a reply with no result field, ends in a toast and posts no event. Exceptions
 * from the request are printed and handled like a missing reply.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequestStandard;
import Http.JsonList.Standard.HttpMapInfo;
import Http.JsonModel.MapInfo;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

/**
 * 取学校地图信息
 */
public class GetMapInfoTask extends AsyncTask<String,Integer,HttpMapInfo<MapInfo>> {

    Context context;
    LoadingDialog loadingDialog;
    String schoolCode;

    public GetMapInfoTask(Context context,String schoolCode){
        this.context = context;
        this.schoolCode = schoolCode;
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = new LoadingDialog(context,context.getString(R.string.str_dataLoading),true);
        loadingDialog.show();

    }

    @Override
    protected HttpMapInfo<MapInfo> doInBackground(String... params) {
        HttpMapInfo<MapInfo> httpBase = null;
        try {
            // Any exception leaves httpBase null, which onPostExecute reports as the network
            // error.
            httpBase = HttpRequestStandard.ExcuteContactUs(HttpHelper.getServerUrlStandard(context),schoolCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpBase;
    }

    @Override
    protected void onPostExecute(HttpMapInfo<MapInfo> result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        // A reply whose result is null is treated as no reply, so the equals calls below never run
        // on a null result.
        if(result != null && result.getResult()!=null){
            // The success event carries the reply's MapInfo.
            // A false result with an empty message falls through to the network error toast.
            if(result.getResult().equals(HttpRequestStandard.STANDARD_RESULT_TRUE))
                EventBus.getDefault().post(new EventBase("GETMAPINFO_SUCCESS", result.getList()));
            else if(result.getResult().equals(HttpRequestStandard.STANDARD_RESULT_FALSE) && !TextHelper.isNullOrEmpty(result.getMsg()))
                HttpHelper.showToast(result.getMsg(), context);
            else
                HttpHelper.showToast(context.getResources().getString(R.string.str_wiFiError) , context);
        }else
            HttpHelper.showToast(context.getResources().getString(R.string.str_wiFiError) , context);
    }
}
