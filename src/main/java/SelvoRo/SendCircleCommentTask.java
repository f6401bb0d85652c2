/*
 * Posts a comment or a like on a circle post to the base server and reports the outcome only
 * through the default EventBus, with no dialog or toast. The CommentType given to the constructor
 * decides both the request type and which pair of success and failure events is posted.
 */
package SelvoRo;

import EventBus.EventBase;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.JsonList.Base.HttpBaseList;
import Http.JsonModel.SendCircleComment;

import android.content.Context;
import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

public class SendCircleCommentTask extends AsyncTask<String, Integer, HttpBaseList<SendCircleComment>> {
    private Context context;
    private String Content;
    private String PostID;
    private String UserID;
    private String UserName;
    private String CommentType;

    public SendCircleCommentTask(Context context, String CommentType, String Content, String PostID, String UserID, String UserName) {
        this.context = context;
        this.CommentType = CommentType;
        this.Content = Content;
        this.PostID = PostID;
        this.UserID = UserID;
        this.UserName = UserName;
    }

    @Override
    protected HttpBaseList<SendCircleComment> doInBackground(String... params) {
        String strUrl = HttpHelper.getServerUrlBase(context);
        return HttpRequest.ExcuteSendCircleComment(strUrl, PostID, UserID, UserName, Content, CommentType);
    }

    @Override
    protected void onPostExecute(HttpBaseList<SendCircleComment> result) {
        super.onPostExecute(result);
        // comment type "0" is a like
        if (result != null && result.getResult().equals(HttpRequest.FLAG_RESULT_TRUE)) {
            // CommentType must be non-null, since equals is called on it in both branches.
            if (CommentType.equals("0")) {
                EventBus.getDefault().post(new EventBase("ZAN_SUCCESS"));
            } else {
                EventBus.getDefault().post(new EventBase("COMMENT_SUCCESS"));
            }

        } else {
            // A null result and any non-true result value both land here, so the failure events
            // carry no error text.
            if (CommentType.equals("0")) {
                EventBus.getDefault().post(new EventBase("ZAN_FIELD"));
            } else {
                EventBus.getDefault().post(new EventBase("COMMENT_FIELD"));
            }
        }
    }
}
