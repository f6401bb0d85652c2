/*
 * Fetches the contacts of the given departments or classes from the JP server behind a loading
 * dialog. Success posts GETDEPTCONTACT_SUCCESS with the whole list reply. No failure event is
 * posted, so subscribers only hear of success, and every failure shows the same fixed retry toast.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Http.HttpHelper;
import Http.HttpRequestJP;
import Http.JsonList.JP.HttpBaseJPList;

import Model.Contact;

import android.content.Context;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

/*
 * 获取部门下的联系人信息
 */

public class GetContactTask extends AsyncTask<String,Integer,HttpBaseJPList<Contact>>{

    private Context context;
    private String dptIds;// 部门或班级id集合，多个时用逗号分隔,
    private LoadingDialog loadingDialog;

    public GetContactTask(Context c, String dptIds){
        context = c;
        this.dptIds  = dptIds;
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = new LoadingDialog(context,context.getString(R.string.str_dataLoading),true);
        loadingDialog.show();
    }

    @Override
    protected HttpBaseJPList<Contact> doInBackground(String... params) {
        String strUrl = HttpHelper.getServerUrlJP(context);
        // dptIds is passed on unchanged, so several ids must already be comma-joined by the
        // caller.
        return HttpRequestJP.ExcuteGetPepole(strUrl,dptIds);
    }

    @Override
    protected void onPostExecute(HttpBaseJPList<Contact> result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        if(result!=null){
            if(result.getResult().equals(HttpRequestJP.JP_RESULT_TRUE)){
                EventBus.getDefault().post(new EventBase("GETDEPTCONTACT_SUCCESS",result));
            }else{
                // The server's own message is not shown, so a refused request and a missing reply
                // look the same to the user.
                HttpHelper.showToast("获取联系人失败，请重试",context);
            }
        }else{
            HttpHelper.showToast("获取联系人失败，请重试",context);
        }
    }
}
