/*
 * Lets the user write a text comment on one class-circle post, whose ID and user details come from
 * the launching intent. Send disables the button and starts a type-"1" comment task. The
 * COMMENT_SUCCESS or COMMENT_FIELD event re-enables it, and on success the input is cleared.
 */
package com.prileLin.teacher;

import SelvoRo.SendCircleCommentTask;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.TextHelper;

import Http.HttpHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

public class CommentActivity extends Activity {
    private EditText editInput;
    private Button btnSpeak;
    private String postID;
    private String userID;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        Intent itt = getIntent();
        postID = itt.getStringExtra("MENUID");
        userID = itt.getStringExtra("UserID");
        userName = itt.getStringExtra("UserName");
        editInput = (EditText) findViewById(R.id.comm_edittext);
        btnSpeak = (Button) findViewById(R.id.comm_btnSpeak);
        btnSpeak.setOnClickListener(btnSpeakClick);
    }

    View.OnClickListener btnSpeakClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled at once to block double submits; every path re-enables it, directly on
            // invalid input or later from the result event.
            v.setEnabled(false);
            String input = editInput.getText().toString();
            // Input equal to the prompt string is treated as empty, as is blank input.
            if (TextHelper.isNullOrEmpty(input)||input.equals(getResources().getString(R.string.str_commentPlease))) {
                HttpHelper.showToast(getResources().getString(R.string.str_speakPlease), CommentActivity.this);
                v.setEnabled(true);
            } else {
                //commentType 1 评论, 0 点赞
                SendCircleCommentTask task = new SendCircleCommentTask(CommentActivity.this,
                        "1", input, postID, userID,userName);
                task.execute();
            }
        }
    };

    //接收Event传递来的消息
    public void onEventMainThread(EventBase event) {
        String msg = event.getMsg();
        if (msg.equals("COMMENT_SUCCESS")) {
            // Clearing the text and restoring the hint prepares the box for another comment.
            editInput.setText("");
            editInput.setHint(getResources().getString(R.string.str_commentPlease));
            HttpHelper.showToast("评论成功！", this);
            btnSpeak.setEnabled(true);
        } else if (msg.equals("COMMENT_FIELD")) {
            btnSpeak.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
