/*
 * Removes this app's binding for a user with two server calls. The user record is fetched first to
 * learn the mobile phone, then the delete request is sent with that phone and the stored
 * "AppToken" preference. Both calls retry on a null reply while the network is up, and they draw
 * on one shared retries counter. Each retry of the delete also retitles the dialog through
 * publishProgress. Success posts a DELETEBIND_SUCCESS event, and every failure ends as a toast.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.HttpRequestJP;
import Http.JsonList.Base.HttpBase;
import Http.JsonList.JP.HttpBaseJPList;

import Model.User;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

/**
 * 解除app绑定
 */
public class DeleteAppBindTask extends AsyncTask<String,Integer,HttpBase> {
    private LoadingDialog mProgressDialog;
    private Context context;
    private String userId;
    /**
     * Filled only by a successful GetUserInfo. doInBackground reads it only after GetUserInfo has
     * returned an empty error message.
     */
    private User user;
    // 网络可用但应答为空时，最多再重试的次数
    private int retries = 3;

    public DeleteAppBindTask(Context context,String userId){
        this.context = context;
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new LoadingDialog(context, this.context.getResources().getString(R.string.str_loginInfo), true);
        // The user can't dismiss the dialog, so it stays up until onPostExecute.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected HttpBase doInBackground(String... params) {
        HttpBase model;
        // An empty errMsg means the user record loaded and the user field is set. Any text is the
        // reason to stop, and it becomes the failure message.
        String errMsg =GetUserInfo(HttpHelper.getServerUrlJP(context),userId);
        if(!TextHelper.isNullOrEmpty(errMsg)){
            model = new HttpBase();
            model.setResult(HttpRequest.FLAG_RESULT_FALSE);
            model.setMessage(errMsg);
        }else{
            String mobilePhone = user.getMobilePhone();
            if(TextHelper.isNullOrEmpty(mobilePhone)){
                model = new HttpBase();
                model.setResult(HttpRequest.FLAG_RESULT_FALSE);
                model.setMessage("您的账号手机号码在服务端丢失，请联系技术人员处理~");
            }else{
                // Sent to the base server, while the user lookup above goes to the JP server.
                model = DelAppBind(HttpHelper.getServerUrlBase(context),mobilePhone,HttpHelper.getPreferences("AppToken",context));
            }
        }
        return model;
    }

    /**
     * Runs once for each publishProgress call in DelAppBind, which is once per retry of the delete
     * request.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // The dialog may only be changed on the main thread.
        mProgressDialog.setTitle(context.getString(R.string.str_wifiLow));
    }

    @Override
    protected void onPostExecute(HttpBase result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if(result == null){
            HttpHelper.showToast(this.context.getResources().getString(R.string.str_wiFiError),this.context);
        }else if(result.getResult().equals(HttpRequest.FLAG_RESULT_TRUE)){
            EventBus.getDefault().post(new EventBase("DELETEBIND_SUCCESS"));
        }else{
            HttpHelper.showToast(
                    TextHelper.isNullOrEmpty(result.getMessage())? this.context.getResources().getString(R.string.str_wiFiError):result.getMessage()
                    ,this.context);
        }
    }

    /**
     * Looks up the user on the JP server. On success it copies the id, phone and lesson-notice
     * setting of the first returned row into the user field and returns an empty string. Otherwise
     * it returns the server message, the not-connected text or the network error.
     */
    private String GetUserInfo(String strUrl,String UserNo){
        String errMsg ="";
        HttpBaseJPList<User> hbUser = HttpRequestJP.ExcuteGetUserInfo(strUrl,UserNo);
        if(hbUser != null){
            // A reply that is not true and has an empty message is reported as the network error.
            if(!hbUser.getResult().equals(HttpRequestJP.JP_RESULT_TRUE)){
                errMsg = hbUser.getMessage();
                if(TextHelper.isNullOrEmpty(errMsg))
                    errMsg = this.context.getResources().getString(R.string.str_wiFiError);
            }else{
                User hUser = hbUser.getListTable().get(0);
                user = new User();
                user.setUserid(UserNo);
                user.setMobilePhone(hUser.getMobilePhone());
                user.setULessonNotice(hUser.getULessonNotice());
            }
        }else {//请求网络出错
            // A null response while the network reports available repeats the same lookup, at most
            // retries more times; then the network error is returned.
            if(!HttpHelper.isNetworkAvailable(context))
                errMsg = this.context.getString(R.string.str_wifiNotConnected);
            else if(retries-- > 0)
                errMsg = GetUserInfo(strUrl,UserNo);
            else
                errMsg = this.context.getString(R.string.str_wiFiError);
        }
        return errMsg;
    }

    /*
    * 解除绑定
     */
    private HttpBase DelAppBind(String strUrl,String guardianPhone,String AppToken){
        // Returns the reply as it is. A null reply while offline becomes a FLAG_RESULT_FALSE reply
        // with the not-connected text.
        HttpBase httpBase = HttpRequest.ExcuteDeleteApp(strUrl,guardianPhone,AppToken);
        if(httpBase == null){
            if(HttpHelper.isNetworkAvailable(this.context)){
                // A null result left after the last retry shows the network error.
                if(retries-- > 0){
                    // Called before the recursive request, so the dialog title switches to the
                    // weak-network text on each retry.
                    publishProgress();
                    httpBase = DelAppBind(strUrl,guardianPhone,AppToken);
                }
            }else{
                httpBase= new HttpBase();
                httpBase.setResult(HttpRequest.FLAG_RESULT_FALSE);
                httpBase.setMessage(this.context.getString(R.string.str_wifiNotConnected));
            }
        }

        return  httpBase;
    }
}
