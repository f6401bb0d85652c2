/*
 * Shows the attendance detail list for either an attendance area or a single room, depending on
 * whether the launching intent carries a non-empty "FLAG_ROOM". onCreate registers on the event
 * bus, builds the matching model, binds that model's adapter, and starts a load behind a loading
 * dialog. When the model's completion event arrives on the main thread, the dialog is dismissed
 * and the matching adapter is refreshed. The activity unregisters in onDestroy.
 */
package com.prileLin.teacher;

import Control.LoadingDialog;
import Control.TopNav;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.TextHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

public class AttDetialActivity extends Activity {

	private ListView listview;
	private BaseAdapter adapter;
	private TopNav txtTitle;
	private Context context;
	private LoadingDialog mLoading;

	private String classNO;
	private String date;
	private String attAreaNO;
	private String attAreaName;
	private String state;
	private String roomName;

	private boolean isRoomDetial;
	private AttRoomDetailModel attRoomDetailModel;

	private AttDetailModel attDetailModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_att_detial);
		AppManager.getAppManager().addActivity(this);

		context = this;
		// Registration happens before initData starts the load, so the model's completion event
		// cannot be missed.
		EventBus.getDefault().register(this);

		initView();
		initData();
	}

	private void initView() {
		txtTitle = (TopNav) findViewById(R.id.ctrl_TopNav);
		listview = (ListView) findViewById(R.id.attDetial_listView);
		listview.setDivider(null);
	}

	private void initData() {
		Intent itt = getIntent();
		classNO = itt.getStringExtra("ClassNO");
		date = itt.getStringExtra("FLAG_DATE");
		attAreaNO = itt.getStringExtra("FLAG_NUMBER");
		attAreaName = itt.getStringExtra("FLAG_AREANAME");
		state = itt.getStringExtra("FLAG_STATE");
		roomName = itt.getStringExtra("FLAG_ROOM");

		mLoading = new LoadingDialog(context, context
				.getString(R.string.str_dataLoading), false);

		// Room mode is used when a room name is present. AttRoomModel's click handler sends
		// "FLAG_ROOM", "ClassNO" and "FLAG_DATE" only, so the area number, area name and state
		// stay null in that mode.
		isRoomDetial = !TextHelper.isNullOrEmpty(roomName);

		txtTitle.setTopText(isRoomDetial ? roomName : String.format("%s",
				attAreaName));

		// Only one of the two models is created, so the other field stays null for the life of the
		// activity.
		if (!isRoomDetial) {
			attDetailModel = new AttDetailModel(this, classNO, date, attAreaNO,
					state);
			adapter = attDetailModel.adapter;
			listview.setAdapter(adapter);
		} else {
			attRoomDetailModel = new AttRoomDetailModel(this, classNO, date,
					roomName);
			adapter = attRoomDetailModel.attAdapter;
			listview.setAdapter(adapter);
		}
   
		refreshData();
	}

	private void refreshData() {
		mLoading.show();
		if (isRoomDetial) {
			attRoomDetailModel.refreshData();
		} else {
			attDetailModel.refreshData();
		}
	}

	/**
	 * Receives every EventBase posted on the default bus and dismisses the dialog for any of them.
	 * The message text decides which adapter is refreshed: "ATTDETAIL" for the area model,
	 * "ATTROOMDETAIL" for the room model.
	 */
	public void onEventMainThread(EventBase event) {
		String msg = event.getMsg();
		mLoading.dismiss();
	    if(msg.equals("ATTDETAIL")){
	    	adapter = attDetailModel.adapter;
	    	adapter.notifyDataSetChanged();
	    }else if(msg.equals("ATTROOMDETAIL")){
	    	adapter = attRoomDetailModel.attAdapter;
	    	adapter.notifyDataSetChanged();
	    }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from holding on to and calling the destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
