/*
 * Loads the departments or classes linked to a user from the JP server behind a loading dialog.
 * When the result matches the standard true flag, it posts GETDEPART_SUCCESS with the whole reply.
 * Any exception from the request is printed and handled like a missing reply. Failures show a
 * toast and post no event.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequestJP;
import Http.HttpRequestStandard;
import Http.JsonList.JP.HttpBaseJPList;

import Model.Depart;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

/**
 * 获取本部门下的班级信息
 */
public class GetDeptInfoTask extends AsyncTask<String,Integer,HttpBaseJPList<Depart>> {

    Context context;
    LoadingDialog loadingDialog;
    private String userId ;

    public GetDeptInfoTask(Context context,String userId){
        this.context = context;
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        // Passes false as the third argument, where the other loading dialogs in these tasks pass
        // true.
        loadingDialog = new LoadingDialog(context,context.getString(R.string.str_dataLoading),false);
        loadingDialog.show();
    }

    @Override
    protected HttpBaseJPList<Depart> doInBackground(String... params) {
        HttpBaseJPList<Depart> httpBase = null;
        try {
            httpBase = HttpRequestJP.ExcuteGetDeptOClass(HttpHelper.getServerUrlJP(context),userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpBase;
    }

    @Override
    protected void onPostExecute(HttpBaseJPList<Depart> result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        if(result!= null){
            // The result is compared with the standard true flag. Any other value shows the server
            // message, or the network error when that message is empty.
            if(result.getResult().equals(HttpRequestStandard.STANDARD_RESULT_TRUE))
                EventBus.getDefault().post(new EventBase("GETDEPART_SUCCESS",result));
            else if(!TextHelper.isNullOrEmpty(result.getMessage()))
                HttpHelper.showToast(result.getMessage() , context);
            else
                HttpHelper.showToast(context.getResources().getString(R.string.str_wiFiError) , context);
        }else{
            HttpHelper.showToast(context.getResources().getString(R.string.str_wiFiError) , context);
        }
    }
}
