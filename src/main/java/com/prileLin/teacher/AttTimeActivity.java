/*
 * Shows one day's attendance for one class, in either a time mode or a room mode chosen by the
 * launching intent. On creation it fetches the user's classes. When they arrive over the event
 * bus, it picks the first class, builds the matching model, binds that model's adapter to the list
 * and asks for data. The model loads the results and posts an event back, and on that event this
 * activity redraws the list. The class picker and the date picker both change the selection and
 * call refreshData, which queries with the selected class id and the shown date text.
 */
package com.prileLin.teacher;

import SelvoRo.GetDeptInfoTask;

import Control.TopNav;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.TextHelper;

import Http.HttpHelper;
import Http.JsonList.JP.HttpBaseJPList;

import Model.Depart;
import Model.User;
import Model.UserDao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 考勤
 */
public class AttTimeActivity extends Activity {
    private Context context;
    /**
     * True for room attendance and false for time attendance; decides which of the two models is
     * built and queried.
     */
    private boolean isAttRoom;
    private TopNav item_title;
    private AttTimeModel attTimeModel;
    private AttRoomModel attRoomModel;
    private BaseAdapter adapter;
    private LinearLayout btnClass;
    private RelativeLayout btnDate;
    private TextView item_class_txt;
    private TextView item_date_txt;
    private TextView item_Total_txt;
    private ListView listView;
    /**
     * Class names in the same order as listclass, so a picker index maps straight back to a
     * Depart; filled when the class list arrives.
     */
    private String[] listclassNames;
    private List<Depart> listclass;
    /**
     * Id of the chosen class, sent with every query; classNoIndex is its position and is used as
     * the checked item in the picker.
     */
    private String selClassNO;
    private User user;
    /**
     * Date picker fields; month is zero-based, as Calendar gives it.
     */
    private int year, month, day;
    private int classNoIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_time);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // Registered before the class request starts so that the GETDEPART_SUCCESS reply is
        // received.
        EventBus.getDefault().register(this);
        // The launching intent is expected to carry this extra; the value ATTROOMTIME selects room
        // mode and any other value selects time mode.
        isAttRoom = getIntent().getStringExtra("ATTROOMTIME").equals("ATTROOMTIME");
        initView();
        initBase();
    }

    private void initView() {
        item_title = (TopNav) findViewById(R.id.ctrl_TopNav);
        btnClass = (LinearLayout) findViewById(R.id.btnClass);
        btnClass.setOnClickListener(SelectedClick);
        item_class_txt = (TextView) findViewById(R.id.item_class_txt);
        btnDate = (RelativeLayout) findViewById(R.id.btnDate);
        btnDate.setOnClickListener(btnSelectDate);
        item_date_txt = (TextView) findViewById(R.id.item_date_txt);
        item_Total_txt = (TextView) findViewById(R.id.item_Total_txt);
        listView = (ListView) findViewById(R.id.attTime_listView);


    }

    private void initBase() {
        // The shown date text doubles as the query date for refreshData.
        item_date_txt.setText(TextHelper.getCurrentDate("Day"));
        UserDao userDao = new UserDao(context);
        user = userDao.getUser();

        // The reply comes back as a GETDEPART_SUCCESS event, handled in onEventMainThread.
        GetDeptInfoTask task = new GetDeptInfoTask(context, user.getUserid());
        task.execute();
    }

    /**
     * 刷新考勤信息
     */
    private void refreshData() {
        // Models are built only after a non-empty class list arrives, so this check also keeps
        // calls off a model that does not exist yet.
        if (listclass != null && listclass.size() > 0) {
            if (!isAttRoom)
                attTimeModel.refreshData(selClassNO, item_date_txt.getText().toString());
            else
                attRoomModel.refreshData(selClassNO, item_date_txt.getText().toString());
        }
    }

    public void onEventMainThread(EventBase event) {
        String msg = event.getMsg();
        // The model posts ATTTIME or ATTROOMTIME after it has filled its list, so the adapter is
        // told to redraw here.
        if (msg.equals("ATTTIME")) {
            adapter = attTimeModel.attAdapter;
            adapter.notifyDataSetChanged();
        } else if (msg.equals("ATTROOMTIME")) {
            adapter = attRoomModel.attAdapter;
            adapter.notifyDataSetChanged();
        } else if (msg.equals("GETDEPART_SUCCESS")) {
            HttpBaseJPList<Depart> result = (HttpBaseJPList<Depart>) event.getObj();
            listclass = result.getListTable();
            // A null table is treated the same as an empty one: a toast is shown, and no model or
            // query is created.
            if (listclass == null)
                listclass = new ArrayList<Depart>();

            if (listclass.size() <= 0) {
                HttpHelper.showToast(getResources().getString(R.string.str_noData), context);
                return;
            } else {
                listclassNames = new String[listclass.size()];
                int i = 0;
                for (Depart dpt : listclass) {
                    listclassNames[i] = dpt.getName();
                    i++;
                }
                // The first class is chosen by default, which matches classNoIndex 0 in the
                // picker.
                selClassNO = listclass.get(0).getID();
                item_class_txt.setText(listclass.get(0).getName());
                classNoIndex = 0;

                // A new model is created on each class list reply; its constructor sets the title
                // and registers the model on the event bus.
                if (!isAttRoom) {
                    attTimeModel = new AttTimeModel(context, item_title, item_Total_txt);
                    adapter = attTimeModel.attAdapter;
                    listView.setAdapter(adapter);
                } else {
                    attRoomModel = new AttRoomModel(context, item_title, item_Total_txt);
                    adapter = attRoomModel.attAdapter;
                    listView.setAdapter(adapter);
                }
                refreshData();
            }
        }
    }

    /**
     * 时间选择器
     */
    View.OnClickListener btnSelectDate = new View.OnClickListener() {
        public void onClick(View v) {
            String currentDate = item_date_txt.getText().toString();
            Calendar mycalendar = Calendar.getInstance(Locale.CHINA);//获取当前日期
            Date mydate = null; //获取日期对象
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Opens on the shown date; if parsing fails, the fallback in the catch opens today's date.
            try {
                mydate = sdf.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
                mydate = new Date();
            } finally {
                mycalendar.setTime(mydate);
                // Calendar.MONTH is zero-based, which is what DatePickerDialog takes, so no shift
                // is needed here.
                year = mycalendar.get(Calendar.YEAR);
                month = mycalendar.get(Calendar.MONTH);
                day = mycalendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(context, Datelistener, year, month, day);
                dpd.show();
            }

        }
    };

    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker dp, int myyear, int monthOfYear, int dayOfMonth) {
            year = myyear;
            month = monthOfYear;
            day = dayOfMonth;
            updateDate();
        }

        private void updateDate() {
            // Month is shifted back to one-based and nothing is zero-padded, so month 2 and day 5
            // end in "-3-5"; the yyyy-MM-dd parse on the next click still reads this form.
            String dateStr = year + "-" + (month + 1) + "-" + day;
            String currentDate = item_date_txt.getText().toString();
            // Picking the date already shown does nothing, so no extra request is sent.
            if (!dateStr.equals(currentDate)) {
                item_date_txt.setText(dateStr);
                refreshData();
            }
        }
    };


    /**
     * 选择班级
     */
    View.OnClickListener SelectedClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("班级");
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            // classNoIndex marks the current class as checked; which indexes listclass because the
            // names were built in the same order.
            dialog.setSingleChoiceItems(listclassNames, classNoIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Depart classes = listclass.get(which);
                            selClassNO = classes.getID();
                            classNoIndex = which;
                            item_class_txt.setText(classes.getName());
                            refreshData();
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops this activity from getting events after it is gone; the models hold their own
        // registrations.
        EventBus.getDefault().unregister(this);
        // The model registers itself when the class list arrives.
        if (attTimeModel != null) EventBus.getDefault().unregister(attTimeModel);
        if (attRoomModel != null) EventBus.getDefault().unregister(attRoomModel);
    }
}
