/*
 * Posts a class-circle entry. A loading dialog is shown first, then each image is uploaded on its
 * own in the background and the returned file names are joined. Only when every upload succeeded
 * are the text and the name list sent as one post. The outcome goes out on the default EventBus as
 * a CLASSCIRCLE_SUCCESS or CLASSCIRCLE_FIELD event, with a toast on failure.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.HttpRequestStandard;
import Http.JsonList.Base.HttpBaseList;
import Http.JsonModel.SendCirclePost;
import Http.JsonModel.UploadImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级圈，发表评论
 */
public class ClassCircleSpeakTask extends AsyncTask<String,Integer,HttpBaseList<SendCirclePost>> {

    private Context context;
    /**
     * Images to attach. A null or empty list skips the upload step and sends the post with an
     * empty image list.
     */
    private List<Bitmap> imgList ;
    private String schoolNo;
    private String userId;
    private String classNo;
    private String userName;
    private String TextContent;
    private LoadingDialog loadingDialog;

    public ClassCircleSpeakTask(Context context,List<Bitmap> imgList,String schoolNo,String userId,
                                String classNo,String userName,String TextContent){
        this.imgList = imgList;
        this.context = context;
        this.schoolNo = schoolNo;
        this.userId = userId;
        this.classNo = classNo;
        this.userName = userName;
        this.TextContent = TextContent;
    }

    @Override
    protected void onPreExecute() {
        // Created on the main thread before doInBackground runs, so onPostExecute always has a
        // dialog to dismiss.
        loadingDialog = new LoadingDialog(context,context.getString(R.string.str_dataSubmiting),true);
        loadingDialog.show();
    }

    @Override
    protected HttpBaseList<SendCirclePost> doInBackground(String... params) {
        String strUrl = HttpHelper.getServerUrlBase(context);
        String ImageContent = "";
        HttpBaseList<SendCirclePost> model = null;
        int count = 0;
        if(imgList!=null && imgList.size()>0){
            // Each bitmap is uploaded in its own one-element list under the "Zone" tag, so
            // failures are counted per image. For example, three images with two accepted give
            // count 2.
            for(int i=0;i<imgList.size();i++){
                List<Bitmap> list = new ArrayList<>();
                list.add(imgList.get(i));
                UploadImg result = HttpRequest.ExcuteUploadImg(HttpHelper.getServerUrlBase(context),schoolNo,userId,list,"Zone");
                if(result != null)
                    Log.i("UploadImg",result.getResult()+" "+result.getFileName());
                if(result != null && result.getResult().equals(HttpRequestStandard.STANDARD_RESULT_TRUE)){
                    // Builds a comma-separated list with no leading comma: the names a.jpg and
                    // then b.jpg give "a.jpg,b.jpg".
                    if(!ImageContent.equals(""))
                        ImageContent += ",";
                    ImageContent += result.getFileName();
                    count++;
                }
            }
            // Any failed upload, such as 2 of 3, abandons the post. It returns a FLAG_RESULT_FALSE
            // reply carrying the upload-failed text, which onPostExecute appends to its
            // send-failed toast.
            if(count!=imgList.size()){
                model = new HttpBaseList<>();
                model.setResult(HttpRequest.FLAG_RESULT_FALSE);
                model.setMessage(context.getResources().getString(R.string.str_uploadField));
                return model;
            }
        }

        return HttpRequest.ExcuteSendCirclePost(strUrl,classNo,userId,userName,TextContent,ImageContent);
    }

    @Override
    protected void onPostExecute(HttpBaseList<SendCirclePost> result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        // Only FLAG_RESULT_TRUE counts as success. A null reply or any other result posts the
        // failure event and toasts the send-failed text, followed by the server message for
        // FLAG_RESULT_FALSE or by the network error otherwise.
        if(result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_TRUE)){
            EventBus.getDefault().post(new EventBase("CLASSCIRCLE_SUCCESS"));
        }else{
            EventBus.getDefault().post(new EventBase("CLASSCIRCLE_FIELD"));
            if(result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_FALSE))
                HttpHelper.showToast(
                        context.getResources().getString(R.string.str_sendMessageField)
                                + result.getMessage() , context);
            else
                HttpHelper.showToast(
                        context.getResources().getString(R.string.str_sendMessageField)
                                + context.getResources().getString(R.string.str_wiFiError) , context);
        }
    }
}
