/*
 * Shows the details of one sent group text message. onCreate reads the message and user IDs from
 * the intent, binds the views and starts GetMsgSentDetailTask with them. The screen is filled
 * later, when an EventBase whose message is "GETMSGSENTDETAIL_SUCCESS" reaches onEventMainThread
 * through the default EventBus; that method hands the HttpGetMsgSentDetail payload's record to
 * fillData. Registering in onCreate and unregistering in onDestroy bound the period in which such
 * events are received.
 */
package com.prileLin.teacher;

import SelvoRo.GetMsgSentDetailTask;

import EventBus.EventBase;

import Helper.AppManager;

import Http.JsonList.HttpGetMsgSentDetail;
import Http.JsonModel.MsgSentDetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

/**
 * 短信群发详情
 */
public class MsgSearchDetailActivity extends Activity {

    private TextView txtPhoneNums;
    private TextView txtInputPhoneNums;
    private TextView txtSmsContent;
    private TextView txtTime;
    private TextView txtStatus;
    private TextView txtType;

    private TextView txtCountOption;
    private TextView txtHeadOption;
    private ImageView imgHead;

    private String MsgID;
    private String UserID;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_search_detail);
        AppManager.getAppManager().addActivity(this);
        // Registering before initData starts the task puts the subscriber in place before any
        // success event can arrive.
        EventBus.getDefault().register(this);

        // Either ID is null if the starting intent lacks that extra; both are passed to the task
        // unchanged.
        MsgID = getIntent().getStringExtra("FLAG_MSG_ID");
        UserID = getIntent().getStringExtra("UserID");
        context = this;
        initView();
        initData();

    }

    private void virData(){
        MsgSentDetail msd = new MsgSentDetail();
        msd.setIsTiming("1");
        msd.setReceivePerson("初2014级,教师一(班主任),教师二(班主任),教师三(班主任),教师四(班主任),教师五(班主任),教师六(班主任),教师七(班主任),教师八(班主任),教师九(班主任),教师十(班主任),教师十一(班主任),教师十二(年级主任),教师十三(班主任),教师十四(班主任),教师十五(班主任),教师十六(班主任),教师十七(班主任),教师十八(班主任),教师十九(班主任),教师二十(班主任),教师二十一(班主任),教师二十二(班主任)");
        msd.setSendTime("2017-04-08 12:37:05");
        msd.setReceivePersonNum("1024");
        msd.setState("3");
        msd.setSmsContent("123123123【示例中学】");
        fillData(msd);
    }
    private void initView() {
        txtPhoneNums = (TextView) findViewById(R.id.send_editNumbers);
        txtSmsContent = (TextView) findViewById(R.id.send_editContext);

        txtInputPhoneNums = (TextView) findViewById(R.id.send_phoneNums);
        txtCountOption = (TextView) findViewById(R.id.send_phone_optiontxt);

        imgHead = (ImageView) findViewById(R.id.send_person_option);
        txtHeadOption = (TextView) findViewById(R.id.send_personOptionTxt);

        txtTime = (TextView) findViewById(R.id.send_timeTxt);
        txtStatus = (TextView) findViewById(R.id.send_statusTxt);
        txtType = (TextView) findViewById(R.id.send_typeTxt);
    }

    private void initData() {
        GetMsgSentDetailTask getMsgSentDetailTask = new GetMsgSentDetailTask(context, MsgID, UserID);
        getMsgSentDetailTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls this on the main thread, so the views can be set directly. Events
     * with any other message are ignored, and the payload is cast without a check, so a success
     * event must carry an HttpGetMsgSentDetail.
     */
    public void onEventMainThread(EventBase event) {
        if (event.getMsg().equals("GETMSGSENTDETAIL_SUCCESS")) {
            HttpGetMsgSentDetail result = (HttpGetMsgSentDetail) event.getObj();
            fillData(result.getList());
        }
    }

    /**
     * getState and getIsTiming are compared with equals, so the record must supply both as
     * non-null strings.
     */
    private void fillData(MsgSentDetail msd) {
        txtPhoneNums.setText(msd.getReceivePerson());
        txtInputPhoneNums.setText(msd.getReceivePersonNum());
        txtSmsContent.setText(msd.getSmsContent());
        txtTime.setText(msd.getSendTime());
        // Codes "0", "1" and "2" become not sent, sent and failed; any other code, such as "3", is
        // shown as the raw string.
        String status = msd.getState();
        if(status.equals("0")){
         status = "未发送";
        }else if(status.equals("1")){
            status = "已发送";
        }else if(status.equals("2")){
            status = "发送失败";
        }
        txtStatus.setText(status);
        // Only "1" marks a scheduled send; every other value is shown as an immediate send.
        txtType.setText(msd.getIsTiming().equals("1") ? "定时发送" : "即时发送");

    }
}
