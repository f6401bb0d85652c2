/*
 * Shows a school's phone number, address and location on a Baidu map. onCreate starts the map SDK,
 * builds the views, registers for EventBus events and runs GetMapInfoTask with the SchoolCode
 * extra from the launching intent. onEventMainThread receives the result, places a marker, fills
 * both labels and zooms to the point. The map view's lifecycle follows the activity's through the
 * pause, resume and destroy overrides.
 */
package com.prileLin.teacher;

import SelvoRo.GetMapInfoTask;

import EventBus.EventBase;

import Helper.AppManager;

import Http.HttpHelper;
import Http.JsonModel.MapInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import de.greenrobot.event.EventBus;

public class ContactUsActivity extends Activity
{
	private Context context;
	// 地图
	private MapView mMapView;
	/**
	 * Map controller taken from mMapView; markers and camera moves go through it.
	 */
	private BaiduMap mBaiduMap;
	private TextView txtPhoneNum;
	private TextView txtAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			context = this;
			// The SDK is started before setContentView, because the inflated layout holds the
			// MapView that needs it.
			SDKInitializer.initialize(getApplicationContext());
			setContentView(R.layout.activity_contact_us);

			// 添加特定页面的Activity
			AppManager.getAppManager().addActivity(this);
			// Registration comes before the task is started, so the activity is subscribed before
			// the map info is requested.
			EventBus.getDefault().register(this);

			// 初始化地图
			mMapView = (MapView) findViewById(R.id.bmapsView);
			mBaiduMap = mMapView.getMap();

			// 初始化控件值
			initView();

			String schoolCode = this.getIntent().getStringExtra("SchoolCode");
			// A missing SchoolCode extra passes null to the task.
			GetMapInfoTask task = new GetMapInfoTask(context, schoolCode);
			task.execute();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void onEventMainThread(EventBase event)
	{
		String msg = event.getMsg();

		// Every other message is ignored here; a null object counts as "no location info" and is
		// shown in the phone label.
		if (msg.equals("GETMAPINFO_SUCCESS"))
		{
			Object obj = event.getObj();
			if (obj == null)
			{
				HttpHelper.showToast("无地理位置信息！", context);
				txtPhoneNum.setText(
						getResources().getString(R.string.string_NoLocationInfo));
			} else
			{
				// Latitude and longitude arrive as strings and are parsed with parseDouble, so a
				// non-numeric value throws NumberFormatException.
				MapInfo mi = (MapInfo) obj;
				// 标注学校位置

				// 构建Marker图标
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka);
				// 设置图标点
				LatLng point = new LatLng(Double.parseDouble(mi.getLat()),
						Double.parseDouble(mi.getLong()));

				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(bitmap);

				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);

				txtPhoneNum.setText(String.format("联系电话:%s", mi.getContactUs()));
				txtAddress.setText(String.format("地址：%s", mi.getAddressName()));
				// Zoom is two steps below the map's maximum, so a maximum of 19 gives level 17.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point,
						mBaiduMap.getMaxZoomLevel() - 2);
				mBaiduMap.animateMapStatus(u);

			}
		}
	}

	private void initView()
	{
		// 联系电话
		txtPhoneNum = (TextView) findViewById(R.id.txtNum);
		txtPhoneNum
				.setTextSize(getResources().getDimension(R.dimen.home_btn_title));
		txtPhoneNum.setTextColor(getResources().getColor(R.color.black));

		// 学校地址
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtAddress
				.setTextSize(getResources().getDimension(R.dimen.home_btn_title));
		txtAddress.setTextColor(getResources().getColor(R.color.black));

	}

	@Override
	protected void onPause()
	{
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		// The map view is released before super.onDestroy, after the EventBus subscription is
		// dropped.
		mMapView.onDestroy();
		super.onDestroy();
	}

}
