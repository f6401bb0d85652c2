/*
 * Saves profile edits to the server off the main thread and copies them into the local user
 * record. When the phone number changed, it also moves the app registration from the old number to
 * the new one. onPreExecute shows a cancelable loading dialog. doInBackground returns an empty
 * string on success or error text otherwise. onPostExecute closes the dialog, then either posts
 * UPDATEUSERINFO_SUCCESS or shows the text in an alert.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.Help_Dialog;
import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.HttpRequestJP;
import Http.HttpRequestStandard;
import Http.JsonList.Base.HttpBase;
import Http.JsonList.JP.HttpBaseJP;

import Model.User;
import Model.UserDao;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

public class UpdateUserInfoTask extends AsyncTask<String, Integer, String> {

    Context context;
    String UserId="";
    String MobilePhone="";
    String Email="";
    String ULessonNotice="";
    String picBase64="";
    String picName="";
    String oldMobile= "";
    String LoginName= "";

    /**
     * Created in onPreExecute and dismissed in onPostExecute, so the task must be started with
     * execute for the dialog to exist.
     */
    LoadingDialog mLoading;
    public UpdateUserInfoTask(Context context, String UserId, String MobilePhone, String Email,String ULessonNotice,String picBase64, String picName,String oldMobile,String LoginName) {
        this.context = context;
        this.UserId = UserId;
        this.MobilePhone = MobilePhone;
        this.Email = Email;
        this.ULessonNotice = ULessonNotice;
        this.picBase64 = picBase64;
        this.picName= picName;
        this.oldMobile=oldMobile;
        this.LoginName=LoginName;

    }

    @Override
    protected void onPreExecute() {
        mLoading = new LoadingDialog(context, context.getString(R.string.str_dataSubmiting), true);
        mLoading.show();
    }


    @Override
    protected String doInBackground(String... params) {
        String message;
        try {
            // The first request sends the profile fields together with the picture as base64 text
            // and its name.
            HttpBaseJP httpBase= HttpRequestJP.ExcuteUpdateUser(HttpHelper.getServerUrlJP(context),UserId,MobilePhone,Email,ULessonNotice,picBase64,picName);
            if(httpBase!=null)
            {
                // The local record changes only after the server confirms the profile update.
                if(httpBase.getResult().equals(HttpRequestStandard.STANDARD_RESULT_TRUE))
                {
                    UserDao userDao = new UserDao(context);
                    User user=userDao.getUser();
                    user.setMobilePhone(MobilePhone);
                    user.setEmail(Email);
                    user.setULessonNotice(ULessonNotice);
                    // The head image URL comes from the reply, and a null or empty PIC is stored
                    // as "".
                    user.setHeadImageUrl(TextHelper.isNullOrEmpty( httpBase.getPIC())?"":httpBase.getPIC());
                    userDao.update(user);
                    // The local record is already saved at this point. A failure in the
                    // registration steps below therefore returns error text even though the
                    // profile itself was updated.
                    if(!oldMobile.equals(MobilePhone))
                    {
                        // The old number's registration is removed using the AppToken stored in
                        // preferences.
                        HttpBase httpBaseDel= HttpRequest.ExcuteDeleteApp(HttpHelper.getServerUrlBase(context),oldMobile, HttpHelper.getPreferences("AppToken",context));
                        if(httpBaseDel!=null)
                        {
                            if (httpBaseDel.getResult().equals(HttpRequest.FLAG_RESULT_FALSE))
                            {
                                if(TextHelper.isNullOrEmpty(httpBaseDel.getMessage()))
                                {
                                    return   context.getResources().getString(R.string.str_wiFiError);
                                }
                                else
                                {
                                    return httpBaseDel.getMessage();
                                }
                            }
                            else
                            {
                                // The new number is registered with the device model, the client
                                // version name and the login name prefixed with T. For example,
                                // LoginName "abc" is sent as "Tabc".
                                HttpBase httpBaseUpdate= HttpRequest.ExcuteUpdateApp(HttpHelper.getServerUrlBase(context),MobilePhone, HttpHelper.getPhoneModel(context), HttpHelper.getClientVersionName(context),String.format("T%s",LoginName));
                                if(httpBaseUpdate!=null)
                                {
                                    if (httpBaseUpdate.getResult().equals(HttpRequest.FLAG_RESULT_FALSE))
                                    {
                                        if(TextHelper.isNullOrEmpty(httpBaseUpdate.getMessage()))
                                        {
                                            return   context.getResources().getString(R.string.str_wiFiError);
                                        }
                                        else
                                        {
                                            return httpBaseUpdate.getMessage();
                                        }
                                    }
                                    else
                                    {
                                        // A reply with no result is reported as the network error
                                        // text. Any other success falls through to the empty
                                        // success result.
                                        if(TextHelper.isNullOrEmpty(httpBaseUpdate.getResult()))
                                        {
                                            return   context.getResources().getString(R.string.str_wiFiError);
                                        }
                                    }
                                }
                                else{
                                    return   context.getResources().getString(R.string.str_wiFiError);
                                }
                            }
                        }
                        else
                        {
                            return   context.getResources().getString(R.string.str_wiFiError);
                        }
                    }
                    // Reached when the number is unchanged, or when both registration calls
                    // succeeded.
                    message = "";
                }
                else
                {
                    // The server's own message is preferred, and the network error text is used
                    // when none is sent.
                    if(TextHelper.isNullOrEmpty(httpBase.getMessage()))
                    {
                        message =   context.getResources().getString(R.string.str_wiFiError);
                    }
                    else
                    {
                        message =httpBase.getMessage();
                    }
                }
            }
            else{
                message =   context.getResources().getString(R.string.str_wiFiError);
            }
        } catch (Exception e) {
            // Any exception becomes a fixed non-empty message, so onPostExecute shows it as an
            // alert rather than posting success.
            message = "出现异常";
        }
        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        mLoading.dismiss();
        // Only a null or empty result counts as success.
        if(TextHelper.isNullOrEmpty(result))
        {
            EventBus.getDefault().post(new EventBase("UPDATEUSERINFO_SUCCESS"));
        }
        else
        {
            Help_Dialog.AlertMessage(context,result);
        }
    }

}
