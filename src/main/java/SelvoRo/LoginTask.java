/*
 * Signs a user in through three server calls run in order on a background thread, then stores the
 * user locally and binds the push account. ValidationUser posts the encrypted credentials and
 * builds a fresh User and app token from the decrypted reply; GetUserInfo fills in contact fields
 * from the JP server; UpdateApp registers the device with the base server. Each stage returns
 * empty text on success or error text, and the next stage runs only after empty text. All three
 * share the retries counter, and onPostExecute turns the final text into a success event or an
 * error alert.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Helper.Help_Dialog;
import Helper.TextHelper;

import Http.DES;
import Http.HttpHelper;
import Http.HttpRequest;
import Http.HttpRequestJP;
import Http.JsonList.Base.HttpBase;
import Http.JsonList.JP.HttpBaseJPList;

import Model.User;
import Model.UserDao;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

public class LoginTask extends AsyncTask<String, String, String> {
    private LoadingDialog mProgressDialog;
    private Context mContext;
    private String mUserNum;
    private String mUserPwd;
    private User user;
    /**
     * Set by ValidationUser from the login reply, then bound to the push service and stored as the
     * AppToken preference on a successful bind.
     */
    private String strAppToken;
    private boolean isAutoLogin;
    private UserDao userDao;
    // 网络可用但应答为空时，整个登录过程最多再重试的次数
    private int retries = 3;

    public LoginTask(Context context, String StudentNum, String userPwd, User user, boolean isAutoLogin) {
        this.mContext = context;
        this.mUserNum = StudentNum;
        this.mUserPwd = userPwd;// 密码
        this.user = user;
        this.isAutoLogin = isAutoLogin;
        userDao = new UserDao(mContext);
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new LoadingDialog(mContext, mContext.getResources().getString(R.string.str_loginInfo), true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String errMsg = "";
        try {

            String strUrl = HttpHelper.getServerUrl(mContext);

            errMsg = ValidationUser(strUrl, mUserNum, mUserPwd);
            if (TextHelper.isNullOrEmpty(errMsg)) {
                strUrl = HttpHelper.getServerUrlJP(mContext);
                // user here is the object ValidationUser just created, so this stage depends on
                // the first one having replaced it.
                errMsg = GetUserInfo(strUrl, user.getUserid());
                if (TextHelper.isNullOrEmpty(errMsg)) {
                    strUrl = HttpHelper.getServerUrlBase(mContext);
                    // The push alias is the login number prefixed with T, e.g. login 1001 gives
                    // alias T1001; the mobile phone used next was filled in by GetUserInfo.
                    String alias = String.format("T%s", mUserNum);
                    errMsg = UpdateApp(strUrl, user.getMobilePhone(), alias);
                    if (TextHelper.isNullOrEmpty(errMsg)) {

                        userDao.add(user);
                        CloudPushService pushService = PushServiceFactory.getCloudPushService();
                        // bindAccount reports back asynchronously, so doInBackground can return
                        // and LOGIN_SUCCESS can be posted before this callback runs; a bind
                        // failure is reported separately as ALIBIND_FIELD.
                        pushService.bindAccount(strAppToken, new CommonCallback() {
                            @Override
                            public void onSuccess(String responseData) {
                                // The token is stored only on a successful bind, and that stored
                                // value is what ValidationUser compares against on the next login.
                                HttpHelper.setPreferences("AppToken", strAppToken, mContext);
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMessage) {

                                Log.i("lw", "bindAccount: onFailed");
                                mProgressDialog.dismiss();
                                EventBus.getDefault().post(new EventBase("ALIBIND_FIELD"));
                            }
                        });

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception replaces any earlier text with a fixed error message, so the login is
            // treated as failed.
            errMsg = "出现异常";
        }
        return errMsg;
    }

    @Override
    protected void onPostExecute(String result) {
        mProgressDialog.dismiss();
        if (TextHelper.isNullOrEmpty(result)) {
            EventBus.getDefault().post(new EventBase("LOGIN_SUCCESS"));
        } else {
            // Any non-empty result, including the token-mismatch text, clears every stored user
            // before the message is shown.
            userDao.deleteAll();
            Help_Dialog.AlertMessage(mContext, result);
        }
    }

    private String ValidationUser(String strUrl, String mUserNum, String mUserPwd) {
        String strTag = "@@@";
        // Fields are joined with the @@@ separator, e.g.
        // Login=1001@@@Pwd=abc@@@IsAutoLogin=1@@@sNow= followed by the current timestamp; the
        // whole string is DES hex-encoded before sending.
        String strLoginInfo = String.format("Login=%s%sPwd=%s%sIsAutoLogin=%s%ssNow=%s", mUserNum, strTag, mUserPwd, strTag, isAutoLogin ? "1" : "0", strTag, TextHelper.getTimeStamp(null));

        String ss = "";
        try {
            String idData = DES.encodeHex(strLoginInfo);
            // Spaces are stripped from the form body id=<hex>, and that same body is kept on the
            // new user as its IdDes value.
            idData = String.format("id=%s", idData).replace(" ", "");
            ss = String.format("%s/AppLogin", strUrl);
            ss = HttpHelper.doPost(ss, idData, "utf-8");
            if (!TextHelper.isNullOrEmpty(ss)) {
                // an unexpected reply is returned as the error text
                if (ss.contains("_")) {
                    ss = ss.substring(ss.lastIndexOf("_") + 1);
                    ss = DES.decodeHex(ss);
                    if (ss.contains("OK")) {
                        if (user != null)
                            userDao.delete(user);

                        user = new User();
                        user.setIsRegisterJpushSuccess("1");
                        user.setIdDes(idData);

                        // The decoded reply is split on @@@ and each used field is key=value;
                        // indexes 0, 3 and 8 are skipped, and fields 5 to 7 may have an empty
                        // value, e.g. sLevel= splits into one element and yields an empty string.
                        String[] arr = ss.split(strTag);
                        user.setTrueName(arr[1].split("=")[1]);
                        user.setRoleName(arr[2].split("=")[1]);
                        user.setSchoolNO(arr[4].split("=")[1]);
                        user.setsLevel(arr[5].split("=").length <= 1 ? "" : arr[5].split("=")[1]);
                        user.setHeadImageUrl(arr[6].split("=").length <= 1 ? "" : arr[6].split("=")[1]);
                        user.setSCase(arr[7].split("=").length <= 1 ? "" : arr[7].split("=")[1]);
                        user.setUserid(arr[9].split("=")[1]);
                        user.setLoginName(mUserNum);

                        strAppToken = arr[10].split("=")[1];

                        String strOldAppToken = HttpHelper.getPreferences("AppToken", mContext);
                        // When a stored token exists and differs from the new one, an
                        // APPTOKEN_TIMEOUT event is posted and the returned text is non-empty, so
                        // the login fails; with no stored token or the same one, empty text means
                        // success.
                        if (!TextHelper.isNullOrEmpty(strOldAppToken) && !strOldAppToken.equals(strAppToken)) {
                            EventBus.getDefault().post(new EventBase("APPTOKEN_TIMEOUT"));
                            ss = "登陆已失效，请重新登陆！";
                        } else {
                            ss = "";
                        }
                    }
                }
            } else {
                // An empty reply with no network returns the not-connected text; with network it
                // retries while the shared counter allows, e.g. from 3 the post-decrement permits
                // attempts at 3, 2 and 1 before returning the network error at 0.
                if (!HttpHelper.isNetworkAvailable(mContext)) {
                    ss = mContext.getString(R.string.str_wifiNotConnected);
                } else if (retries-- > 0)
                    ss = ValidationUser(strUrl, mUserNum, mUserPwd);
                else
                    ss = mContext.getString(R.string.str_wiFiError);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ss = mContext.getString(R.string.str_wiFiError);
        }
        return ss;
    }

    private String GetUserInfo(String strUrl, String userId) {
        HttpBaseJPList<User> hbUser = HttpRequestJP.ExcuteGetUserInfo(strUrl, userId);
        String errMsg = "";
        if (hbUser == null) {
            if (!HttpHelper.isNetworkAvailable(mContext)) {
                errMsg = mContext.getString(R.string.str_wifiNotConnected);
            } else if (retries-- > 0) {
                // Retrying here draws on the same counter, so retries already spent in
                // ValidationUser reduce the attempts left for this stage.
                errMsg = GetUserInfo(strUrl, userId);
            } else {
                errMsg = mContext.getString(R.string.str_wiFiError);
            }
        } else {
            if (!hbUser.getResult().equals(HttpRequestJP.JP_RESULT_TRUE)) {
                errMsg = hbUser.getMessage();
                if (TextHelper.isNullOrEmpty(errMsg)) {
                    errMsg = mContext.getResources().getString(R.string.str_wiFiError);
                }
            } else {
                // Only the first row of the list is read, and only the email, mobile phone and
                // lesson-notice fields are copied onto the logged-in user.
                User hUser = hbUser.getListTable().get(0);
                user.setEmail(hUser.getEmail());
                user.setMobilePhone(hUser.getMobilePhone());
                user.setULessonNotice(hUser.getULessonNotice());
            }
        }
        return errMsg;
    }

    private String UpdateApp(String strUrl, String mobilePhone, String alias) {
        String errMsg = "";
        HttpBase httpBase = HttpRequest.ExcuteUpdateApp(strUrl, mobilePhone, HttpHelper.getPhoneModel(mContext), HttpHelper.getClientVersionName(mContext), alias);
        if (httpBase == null) {
            if (!HttpHelper.isNetworkAvailable(mContext)) {
                errMsg = mContext.getString(R.string.str_wifiNotConnected);
            } else if (retries-- > 0) {
                errMsg = UpdateApp(strUrl, mobilePhone, alias);
            } else {
                errMsg = mContext.getString(R.string.str_wiFiError);
            }
        } else {
            String strResult = httpBase.getResult();

            // Only an explicit false or an empty result counts as failure; any other result value
            // is accepted as success.
            if (HttpRequest.FLAG_RESULT_FALSE.equals(strResult)) {
                errMsg = httpBase.getMessage();
                if (TextHelper.isNullOrEmpty(errMsg)) {
                    errMsg = mContext.getResources().getString(R.string.str_wiFiError);
                }
            } else if (TextHelper.isNullOrEmpty(strResult)) {
                errMsg = mContext.getResources().getString(R.string.str_wiFiError);
            }
        }
        return errMsg;
    }
}
