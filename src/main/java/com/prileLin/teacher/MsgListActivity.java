/*
 * Shows the signed-in user's message conversations as a paged pull-to-refresh list and opens a
 * chat for the tapped one. refreshData starts a GetMsgListTask for the current page, and the
 * outcome comes back through EventBus to onEventMainThread, which replaces or extends the shared
 * items list depending on isFirstPage. pageIndex and isFirstPage are set before each request and
 * read when its result arrives, so they must still describe that request. Page 1 is reloaded when
 * the screen starts, when a chat returns, on pull-down and on each "Message_ACTION" broadcast.
 */
package com.prileLin.teacher;

import SelvoRo.GetMsgListTask;

import Control.TopNav;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.Flags;
import Helper.TextHelper;

import Http.HttpHelper;
import Http.JsonList.Base.HttpBaseList;

import Model.SendMessageUser;
import Model.User;
import Model.UserDao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MsgListActivity extends Activity {

    private LinearLayout mMsgListMenuBox = null;
    private ImageButton mImgBtnMenuMsgs = null;
    private ImageButton mImgBtnMenuHistory = null;
    private PullToRefreshListView mListView = null;
    /**
     * Loaded once in onCreate; its mobile phone number identifies the user in every list request.
     */
    private User mUser;
    private Context myContext;
    private List<SendMessageUser> items = null;
    private int pageIndex = 1;
    private int pageSize = 10;
    private MonitorListAdapter adapter;
    private boolean isHiddenBackBtn; // 是否隐藏返回按钮
    /**
     * Time of the last back press that showed the exit toast; it is 0 until then, so the first
     * such press always shows the toast.
     */
    private long exitTime;
    private MessageReceiver messageReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);

        // Recorded with AppManager, which onKeyDown also asks to exit the app.
        AppManager.getAppManager().addActivity(this);
        // Registered before init runs, because init already starts a request whose result arrives
        // as an EventBus event; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        myContext = this;
        // get user
        UserDao mUserDao = new UserDao(this);
        mUser = mUserDao.getUser();

        // When true, the TopNav forward button is hidden and the back key takes the
        // press-twice-to-exit path in onKeyDown instead of just closing this screen.
        isHiddenBackBtn = getIntent().getBooleanExtra("IsToolClick", false);

        this.init();
        messageReceiver = new MessageReceiver();
        // Paired with unregisterReceiver in onDestroy; MessageReceiver reloads page 1 on each
        // broadcast.
        registerReceiver(messageReceiver, new IntentFilter("Message_ACTION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(messageReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen comes back to the foreground, so the list reloads from page 1
        // every time; at first launch this follows the request that init has already made.
        this.refreshData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the chat opened below, or from the group message screen, reloads
        // page 1 so the unread counts are current.
        if (requestCode == Flags.FLAG_TO_MANYPEOPLE_MSG_ACTIVITY || requestCode == Flags.FLAG_TO_CHAT_ACTIVITY) {
            refreshData(true);
        }
    }

    /**
     * True when the request in flight is a page-1 reload: onEventMainThread then clears items, and
     * when a later page comes back empty or fails it steps pageIndex back.
     */
    boolean isFirstPage;

    private void init() {
        TopNav topNav = (TopNav) findViewById(R.id.ctrl_TopNav);
        topNav.setBtnForwardVisible(View.VISIBLE);
        if (isHiddenBackBtn) {
            topNav.setBtnForwardVisible(View.INVISIBLE);
        }

        // menu box
        mMsgListMenuBox = (LinearLayout) findViewById(R.id.msg_list_menu_box);
        // btn click
        mImgBtnMenuMsgs = (ImageButton) findViewById(R.id.msg_menu_item_sendmsgbtn);
        // Only swaps the pressed and unpressed background; returning false leaves the event to the
        // button's normal click handling.
        mImgBtnMenuMsgs.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.msglist_menu_btn_1_select);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.msglist_menu_btn_1);
                }
                return false;
            }
        });

        // btn click
        mImgBtnMenuHistory = (ImageButton) findViewById(R.id.msg_menu_item_msghistory);
        mImgBtnMenuHistory.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.msglist_menu_btn_2_select);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.msglist_menu_btn_2);
                }
                return false;
            }
        });

        // Opens the group message screen with plain startActivity, so this call gets no result
        // code back from it.
        topNav.setOnBtnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt = new Intent();
                itt.setClass(myContext, ManyPeopleMsgActivity.class);
                startActivity(itt);
            }
        });
        // 刷新控件
        mListView = (PullToRefreshListView) findViewById(R.id.list_msg_list);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; if that page comes back empty or fails,
                // onEventMainThread decrements it again so the next pull-up asks for the same
                // number.
                pageIndex++;
                refreshData(false);
            }
        });
        // 列表项单击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pull-to-refresh list counts its header as row 0, so list position 1 is
                // items[0]; the same offset is used for the highlight and for the model lookup.
                adapter.setSelectItem(position - 1);
                adapter.notifyDataSetInvalidated();

                Intent intent = new Intent(myContext, ChatActivity.class);
                SendMessageUser model = items.get(position - 1);

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("model", model);
                intent.putExtras(mBundle);
                // This request code makes onActivityResult reload page 1 when the chat closes.
                startActivityForResult(intent, Flags.FLAG_TO_CHAT_ACTIVITY);
            }
        });

        // 适配器
        items = new ArrayList<>();
        // The adapter holds this same list object, so the rows change by clearing or adding to
        // items and then calling notifyDataSetChanged.
        adapter = new MonitorListAdapter(MsgListActivity.this, items);
        mListView.setAdapter(adapter);
        refreshData(true);
    }

    private void refreshData(boolean isFirst) {
        // Kept in a field because the result arrives later on the event bus and must know whether
        // to replace the rows or append to them.
        isFirstPage = isFirst;
        // a reload of the first page always starts from page 1
        if (isFirst) {
            pageIndex = 1;
        }

        // Both numbers are sent as decimal strings; for example, pageIndex 3 and pageSize 10 give
        // "3" and "10".
        GetMsgListTask task = new GetMsgListTask(myContext, mUser.getMobilePhone(), String.format(Locale.getDefault(), "%d", this.pageIndex),
                String.format(Locale.getDefault(), "%d", this.pageSize));
        task.execute();
    }

    /**
     * EventBus接收消息后执行回调
     *
     * @param event 事件内容
     */
    public void onEventMainThread(EventBase event) {
        // 判断结果
        String msg = event.getMsg();
        // Other event messages are ignored here; only the list task's success and failure messages
        // change the list.
        if (msg.equals("GETMSGLIST_SUCCESS")) {
            HttpBaseList<SendMessageUser> result = (HttpBaseList<SendMessageUser>) event.getObj();
            if (isFirstPage) {
                // A page-1 result replaces the whole list, while a later page is appended after
                // the rows already shown.
                items.clear();
            }
            if (result.getList() != null && result.getList().size() > 0) {
                items.addAll(result.getList());
                adapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
            } else {
                // A null or empty list means there are no more rows; the user gets a toast, and
                // the pull indicator is stopped in both branches.
                HttpHelper.showToast("已经加载完毕！", myContext);
                // An empty further page was not shown: the next pull-up asks for it again.
                if (!isFirstPage) pageIndex--;
                mListView.onRefreshComplete();
            }
        } else { // 查询错误
            if (msg.equals("GETMSGLIST_FIELD")) {
                // A failure only ends the refresh so the pull indicator stops; the list is left as
                // it was, and the page that failed is asked for again by the next pull-up.
                if (!isFirstPage) pageIndex--;
                mListView.onRefreshComplete();
            }
        }
    }

    // 适配器
    public class MonitorListAdapter extends BaseAdapter {

        /**
         * Renders items through a ViewHolder cached in each row's tag.
         */
        private LayoutInflater inflater;
        private List<SendMessageUser> DataList;

        public MonitorListAdapter(Context context, List<SendMessageUser> list) {
            this.inflater = LayoutInflater.from(context);
            this.DataList = list;

        }

        public int getCount() {
            return DataList.size(); // 返回数组的长度
        }

        public Object getItem(int position) {
            return DataList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Index into DataList of the tapped row, set from onItemClick; it is -1 until a row is
         * tapped, so no row starts highlighted.
         */
        private int selectItem = -1;

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @SuppressLint("InflateParams") @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given; a recycled row keeps its
            // holder in its tag, so each field and the background are set again on every call,
            // overwriting values from the row's previous position.
            ViewHolder holder;
            SendMessageUser model = DataList.get(position);
            // 观察convertView随ListView滚动情况
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_msg_list, null, false);

                holder.Title = (TextView) convertView.findViewById(R.id.item_msg_list_title);
                holder.Content = (TextView) convertView.findViewById(R.id.item_msg_list_content);

                holder.Time = (TextView) convertView.findViewById(R.id.item_msg_list_date);
                holder.Count = (Button) convertView.findViewById(R.id.item_msg_list_count);
                holder.Count.setBackgroundResource(R.drawable.txt_rect);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.Title.setText(model.getUsername());
            holder.Content.setText(model.getTitle());
            holder.Time.setText(model.getCreatetime());

            // Blue marks the row last tapped; every other row is reset to white because a recycled
            // view may still be blue.
            if (position == this.selectItem) {
                convertView.setBackgroundColor(getResources().getColor(R.color.blue));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            }

            String strCount = model.getNoReadMsgCount();
            // A null or empty unread count is treated as 0; for example, "3" shows a badge reading
            // 3, while "0" or an empty value hides the badge.
            int count = TextHelper.isNullOrEmpty(strCount) ? 0 : Integer.parseInt(strCount);
            if (count <= 0) {

                // INVISIBLE rather than GONE keeps the badge's space, so rows with and without
                // unread messages keep the same layout.
                holder.Count.setVisibility(View.INVISIBLE);
            } else {
                holder.Count.setVisibility(View.VISIBLE);
                holder.Count.setText(strCount);
            }

            return convertView;
        }

        public final class ViewHolder {
            public TextView Title;
            public TextView Content;
            public ImageView head;
            public TextView Time;
            public Button Count;
        }
    }

    /**
     * In the normal case back closes only this screen. When isHiddenBackBtn is set, a first press
     * shows a toast and a second press within 2000 ms finishes and calls AppManager.AppExit. For
     * example, presses at 0 and 1500 ms exit, but presses at 0 and 2500 ms only show the toast
     * again and restart the window. Returning true stops the system from also handling the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isHiddenBackBtn) {
                finish();
            } else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再点一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    AppManager.getAppManager().AppExit(myContext);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads page 1 and gives the list a new adapter over the same items; this also drops any
     * highlighted row, since the new adapter starts with selectItem at -1.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData(true);
            adapter = new MonitorListAdapter(myContext, items);
            mListView.setAdapter(adapter);
        }
    }

}
