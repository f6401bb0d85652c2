/*
 * Shows the message thread with one contact, loaded page by page, and sends new messages to that
 * contact. Requests run as tasks, and their results come back as event-bus events handled in
 * onEventMainThread. Pages are collected in listData and copied in reverse into mDataArrays, the
 * list the adapter draws. Pulling down asks for the next older page; pulling up or sending a
 * message reloads from page 1.
 */
package com.prileLin.teacher;

import SelvoRo.GetMsgDetailTask;
import SelvoRo.SendMsgTask;

import Control.TopNav;

import EventBus.EventBase;

import Helper.AppManager;

import Http.HttpHelper;
import Http.JsonList.Base.HttpBaseList;

import Model.ReceiveMessage;
import Model.SendMessageUser;
import Model.User;
import Model.UserDao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 消息详情页面
 */

public class ChatActivity extends Activity {
    private PullToRefreshListView mListView;
    private EditText mEditTextContent;
    private TopNav mTopNav;

    private Context context;

    private ChatMsgViewAdapter mAdapter;
    /**
     * mDataArrays is the adapter's list; listData holds every page loaded so far, in the order the
     * server returned them.
     */
    private List<ReceiveMessage> mDataArrays = new ArrayList<ReceiveMessage>();
    private List<ReceiveMessage> listData = new ArrayList<ReceiveMessage>();
    /**
     * Set by each request and read by the reply handler, so a reply is treated as belonging to the
     * latest request.
     */
    boolean  isFirstPage;
    private int pageIndex = 1;
    private int pageSize = 5;

    private User user;
    private SendMessageUser msguser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        context = this;

        UserDao userDao = new UserDao(this);
        user = userDao.getUser();

        initView();
        initData();
    }

    public void initView() {
        mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);

        mListView = (PullToRefreshListView) findViewById(R.id.list_chat);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            // Pull-down goes one page further back and keeps the rows already loaded.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex += 1;
                refreshData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up starts over from page 1, and the older pages are dropped when the reply
                // comes.
                pageIndex = 1;
                refreshData(true);
            }
        });

        Button mBtnSend = (Button) findViewById(R.id.button_chat_send);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });
        mEditTextContent = (EditText) findViewById(R.id.edittext_chat);
    }

    public void initData() {
        // The contact comes from the intent extra "model"; its name becomes the page title and its
        // user id is sent with each page request.
        msguser = (SendMessageUser) getIntent().getSerializableExtra("model");
        mTopNav.setTopText(msguser.getUsername());

        mAdapter = new ChatMsgViewAdapter(ChatActivity.this, mDataArrays,user);
        mListView.setAdapter(mAdapter);
        mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getCount() - 1);

        refreshData(true);
    }

    private void refreshData(boolean isFirst) {
        isFirstPage=isFirst;
        if(isFirstPage)
            pageIndex = 1;
        GetMsgDetailTask getMsgDetailTask = new GetMsgDetailTask(
                context, user.getUserid(), String.format(Locale.getDefault(), "%d", pageIndex), String.format(Locale.getDefault(), "%d", pageSize),
                msguser.getUserid());
        getMsgDetailTask.execute();
    }

    public void onEventMainThread(EventBase event) {
        String msg = event.getMsg();

        if (msg.equals("GETMSGDETAIL_SUCCESS")) {
            HttpBaseList<ReceiveMessage> result = (HttpBaseList<ReceiveMessage>) event.getObj();

            // A first-page reply replaces everything; later pages are appended to what is already
            // held.
            if (isFirstPage) listData.clear();

            if (result.getList() != null && result.getList().size() > 0) {
                // The displayed list is rebuilt in full from listData each time, so listData [a,
                // b, c] becomes [c, b, a].
                mDataArrays.clear();
                listData.addAll(result.getList());

                // 这里是数据显示 最新在 最下面
                int count = listData.size();
                for (int i =  count-1; i >= 0; i--) {
                    mDataArrays.add(listData.get(i));
                }

                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();


                // After an older page loads, the view scrolls to the top, where those rows now
                // are.
                if (!isFirstPage) {
                    mListView.getRefreshableView().smoothScrollToPosition(0);
                }
            } else {
                // An empty page only shows a toast. The displayed list is left unchanged, and the
                // next pull-down asks for that page again.
                HttpHelper.showToast("已经加载完毕！", context);
                if (!isFirstPage) pageIndex--;
                mListView.onRefreshComplete();
            }
        } else if (msg.equals("GETMSGDETAIL_FIELD")) {
            mListView.onRefreshComplete();
            if (!isFirstPage) {
                pageIndex--;
                mListView.getRefreshableView().smoothScrollToPosition(0);
            }
        } else if (msg.equals("SENDONEMSG_SUCCESS")) {
            // A successful send reloads the first page so the new message appears, and clears the
            // input box.
            refreshData(true);
            mEditTextContent.setText("");
            HttpHelper.showToast(getResources().getString(R.string.str_sendSuccess), context);
            mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getCount() - 1);
        }
    }


    /**
     * 发送信息
     */
    private void send() {
        String contString = mEditTextContent.getText().toString();
        // Empty text is not sent; a toast asks for content instead.
        if (contString.length() > 0) {
            // The message goes to the contact's mobile number, with the current user's id as the
            // sender.
            SendMsgTask task = new SendMsgTask(context, msguser.getUsermobilephone(), contString, "", "",user.getUserid());
            task.execute();
        } else
            HttpHelper.showToast(getResources().getString(R.string.str_messageNotNull), this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

}
