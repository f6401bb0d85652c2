/*
 * Lists the messages a user has sent between a chosen start date and end date, one page of 8 at a
 * time, and opens a detail screen for a tapped message. The user ID comes from the "UserID" intent
 * extra and goes both to GetMsgSentTask and to the detail screen. refreshData sends the current
 * page and date range, and the answer arrives through EventBus in onEventMainThread, which uses
 * isFirstPage to replace or append listData. Picking a date in the dialog updates the chosen bound
 * and reloads from page 1.
 */
package com.prileLin.teacher;

import SelvoRo.GetMsgSentTask;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.TextHelper;

import Http.HttpHelper;
import Http.JsonList.Base.HttpBaseList;
import Http.JsonModel.MsgSent;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MsgSearchActivity extends Activity implements View.OnClickListener {

    private Context context;
    /**
     * Taken from the "UserID" extra in onCreate; sent with every page request and passed on to the
     * detail screen.
     */
    private String UserId;

    private PullToRefreshListView listView;
    private List<MsgSent> listData;
    private MsgSearchAdapter adapter;

    private Button btnStart;
    private Button btnEnd;
    //当前点击的那个按钮
    private int clickDateTag = 0;

    private String startDate;
    private String endDate;

    /**
     * Kept as a string because the task takes its paging values as text.
     */
    private String pageSize = "8";
    private int pageIndex;

    /**
     * Each caller sets this before refreshData; true means the next result replaces the list
     * instead of being appended to it.
     */
    private boolean isFirstPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_search);
        AppManager.getAppManager().addActivity(this);

        context = this;
        // Registered before the first refreshData in onCreate so the first result is not missed;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        UserId = this.getIntent().getStringExtra("UserID");
        initView();
        // Set after initView and before the first request, so the first request loads page 1 of
        // the default range.
        pageIndex = 1;
        isFirstPage = true;

        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.msg_sent_listView);
        listData = new ArrayList<MsgSent>();
        adapter = new MsgSearchAdapter(context, listData);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                isFirstPage = true;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                isFirstPage = false;
                refreshData();
            }
        });
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 列表项单击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 of the pull-to-refresh list is its header, so list position 1 maps to
                // listData[0].
                MsgSent ms = listData.get(position - 1);
                Intent itt = new Intent();
                itt.setClass(context, MsgSearchDetailActivity.class);
                // Passes the message ID under FLAG_MSG_ID together with the user ID under UserID.
                itt.putExtra("FLAG_MSG_ID", ms.getMessageID());
                itt.putExtra("UserID", UserId);
                startActivity(itt);
            }
        });
        btnStart = (Button) findViewById(R.id.btn_sent_Start);
        btnEnd = (Button) findViewById(R.id.btn_sent_End);
        clickDateTag = R.id.btn_sent_Start;
        // Both bounds start at the value TextHelper.getCurrentDate returns for "Day"; onClick
        // later parses these strings as yyyy-MM-dd when it opens the picker.
        startDate = TextHelper.getCurrentDate("Day"); //开始时间默认为当前时间
        endDate = TextHelper.getCurrentDate("Day");   //结束时间默认为当前时间
        btnStart.setText(startDate);
        btnStart.setTag(R.id.btn_sent_Start);
        btnEnd.setText(endDate);
        btnEnd.setTag(R.id.btn_sent_End);
    }

    /**
     * Last date shown in or picked from the dialog; month is 0-based, as Calendar and DatePicker
     * use it.
     */
    private int year;
    private int month;
    private int day;

    @Override
    public void onClick(View v) {
        // For any other view id the string stays empty, so parsing fails and the dialog opens at
        // the current date.
        String currentDate = "";
        switch (v.getId()) {
            case R.id.btn_sent_Start:
                currentDate = startDate;
                clickDateTag = R.id.btn_sent_Start;
                break;
            case R.id.btn_sent_End:
                currentDate = endDate;
                clickDateTag = R.id.btn_sent_End;
                break;
            default:
                break;
        }
        final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);// 日历
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Starts as now, so if the stored string is not in yyyy-MM-dd form the picker still opens
        // on the current date.
        Date date = new Date();
        try {
            date = sdf.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            // Done in finally so the dialog opens whether or not parsing succeeded.
            mycalendar.setTime(date);
            this.year = mycalendar.get(Calendar.YEAR); // 获取年
            this.month = mycalendar.get(Calendar.MONTH); // 获取月份 从0开始计算
            this.day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取日

            DatePickerDialog dpd = new DatePickerDialog(context, Datelistener, year, month, day);// 创建DatePickerDialog对象
            dpd.show();// 显示DatePickerDialog组件
        }
    }

    /**
     * Copies the picked values into year, month and day, then rebuilds the date string and reloads
     * the list.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        /**
         * params：view：该事件关联的组件 params：myyear：当前选择的年 params：monthOfYea：当前选择的月
         * params：dayOfMonth：当前选择的日
         */
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            MsgSearchActivity.this.year = myyear;
            MsgSearchActivity.this.month = monthOfYear;
            MsgSearchActivity.this.day = dayOfMonth;
            // 设置当前时间
            updateDate();
        }

        // 当DatePickerDialog关闭时，更新日期显示
        private void updateDate() {
            // Builds yyyy-MM-dd with zero padding; for example, month index 2 and day 5 give
            // "-03-05", and month index 11 and day 25 give "-12-25".
            String dateStr = "" + year;
            if (month + 1 < 10) {
                dateStr += "-0" + (month + 1);
            } else {
                dateStr += "-" + (month + 1);
            }
            if (day < 10) {
                dateStr += "-0" + day;
            } else {
                dateStr += "-" + day;
            }
            // Any tag other than the start button's id updates the end bound.
            if (clickDateTag == R.id.btn_sent_Start) {
                btnStart.setText(dateStr);
                startDate = dateStr;
            } else {
                btnEnd.setText(dateStr);
                endDate = dateStr;
            }
            // A new range makes the loaded pages stale, so the list restarts at page 1 and the
            // result replaces the rows.
            isFirstPage = true;
            pageIndex = 1;
            refreshData();
        }
    };

    /**
     * EventBus接收消息后执行回调
     *
     * @param event 事件内容
     */
    public void onEventMainThread(EventBase event) {
        // 判断结果
        String msg = event.getMsg();
        // 消息列表
        if (msg.equals("GETMSGSENT_SUCCESS")) {
            // A page-1 result clears the list and notifies at once, so an empty first page leaves
            // an empty list on screen rather than the previous range's rows.
            HttpBaseList<MsgSent> result = (HttpBaseList<MsgSent>) event.getObj();

            if (this.isFirstPage) {
                listData.clear();
                adapter.notifyDataSetChanged();
            }

            if (result.getList() != null && result.getList().size() > 0) {
                listData.addAll(result.getList());
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            } else {
                HttpHelper.showToast("已发消息记录加载完毕~", context);
                // An empty further page was not shown: the next pull-up asks for it again.
                if (!this.isFirstPage) pageIndex--;
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        } else { // 查询错误
            // A failure ends the refresh animation and keeps the rows; a page that failed to load
            // is asked for again by the next pull-up.
            if (msg.equals("GETMSGSENT_FIELD")) {
                if (!this.isFirstPage) pageIndex--;
                listView.onRefreshComplete();
            }

        }
    }

    private void refreshData() {
        // Formats the page as a plain decimal string; for example, 2 becomes "2".
        String pageIndexStr = String.format(Locale.CHINA, "%d", this.pageIndex);
        // Sends the page, the fixed page size and both date strings; the result comes back as a
        // GETMSGSENT_ event, not as a return value of this call.
        GetMsgSentTask getMsgSentTask = new GetMsgSentTask(context, UserId, pageIndexStr, pageSize, startDate, endDate);
        getMsgSentTask.execute();
    }

    /**
     * Renders listData through a ViewHolder kept in each row's tag; it holds the activity's own
     * list, so changes to that list show after notifyDataSetChanged.
     */
    private class MsgSearchAdapter extends BaseAdapter {

        private List<MsgSent> list;
        private Context context;
        private LayoutInflater mInflater;

        public MsgSearchAdapter(Context context, List<MsgSent> list) {
            this.context = context;
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list, null, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.txtSendTime = (TextView) convertView.findViewById(R.id.txtTime);
                viewHolder.txtMsgContent = (TextView) convertView.findViewById(R.id.txtMsgContext);
                viewHolder.txtMsgNum = (TextView) convertView.findViewById(R.id.txtMsgNum);
                viewHolder.txtMsgStatus = (TextView) convertView.findViewById(R.id.txtMsgStatus);
                convertView.setTag(viewHolder);
            }
            // Read from the tag for both new and recycled rows, so all four fields are set again
            // for the current position.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            MsgSent msgSent = list.get(position);
            viewHolder.txtSendTime.setText(msgSent.getSendTime());
            viewHolder.txtMsgContent.setText(msgSent.getSmsContent());
            viewHolder.txtMsgNum.setText(msgSent.getReceivePersonNum());
            // The state code maps "0" to not sent, "1" to sent and "2" to failed; any other code
            // leaves the status text empty.
            String status = msgSent.getState();
            String txt = "";
            if (status.equals("0")) {
                txt = "未发送";
            } else if (status.equals("1")) {
                txt = "已发送";
            } else if (status.equals("2")) {
                txt = "发送失败";
            }
            viewHolder.txtMsgStatus.setText(txt);

            return convertView;
        }

        public final class ViewHolder {
            public TextView txtSendTime;
            public TextView txtMsgContent;
            public TextView txtMsgNum;
            public TextView txtMsgStatus;
        }

    }

}
