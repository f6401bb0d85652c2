/*
 * Loads one page of class-circle posts for a class behind a loading dialog. The outcome goes out
 * on the default EventBus: GETCLASSCIRCLE_SUCCESS with the whole reply, or GETCLASSCIRCLE_FIELD
 * followed by a toast. Any exception thrown by the request is printed and handled like a missing
 * reply.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.HttpRequestStandard;
import Http.JsonList.HttpCirclePost;
import Http.JsonModel.CirclePost;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

public class GetClassCircleTask extends AsyncTask<String,Integer,HttpCirclePost<CirclePost>> {

    Context context;
    String classNo;
    String pageIndex;
    String pageSize;
    LoadingDialog loadingDialog;

    /**
     * Takes pageSize before pageIndex, which is the order in which they are passed to the request.
     */
    public GetClassCircleTask(Context context,String classNo,String pageSize,String pageIndex){
        this.context = context;
        this.classNo = classNo;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = new LoadingDialog(context,context.getString(R.string.str_dataLoading),true);
        loadingDialog.show();
    }

    @Override
    protected HttpCirclePost<CirclePost> doInBackground(String... params) {
        HttpCirclePost<CirclePost> httpBase = null;
        try {
            // Any exception becomes a null result, so onPostExecute still dismisses the dialog and
            // takes the failure path.
            httpBase = HttpRequest.ExcuteGetCirclePost(HttpHelper.getServerUrlBase(context),classNo,pageSize,pageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpBase;
    }

    @Override
    protected void onPostExecute(HttpCirclePost<CirclePost> result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        // A null result posts GETCLASSCIRCLE_FIELD and shows the network error.
        if(result != null && result.getResult().equals(HttpRequestStandard.STANDARD_RESULT_TRUE))
            EventBus.getDefault().post(new EventBase("GETCLASSCIRCLE_SUCCESS",result));
        else{
            EventBus.getDefault().post(new EventBase("GETCLASSCIRCLE_FIELD"));
            // The server text is shown only for a false result with a non-empty message. Any other
            // failure, including an unrecognised result value, shows the network error.
            if(result != null && result.getResult().equals(HttpRequestStandard.STANDARD_RESULT_FALSE) && !TextHelper.isNullOrEmpty(result.getMsg()))
                HttpHelper.showToast(result.getMsg() , context);
            else
                HttpHelper.showToast(context.getResources().getString(R.string.str_wiFiError) , context);
        }
    }
}
