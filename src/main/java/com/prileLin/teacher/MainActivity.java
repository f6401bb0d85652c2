/*
 * Main frame that hosts three tabs as child activities inside an ActivityGroup. initData copies
 * the user extras from the launching intent, links the three BottomMenu controls to one listener
 * type and chooses the first tab. With no intent action the first tab is chosen; otherwise MENUID
 * picks it, with 1 as the default. showView moves the checked state to the new menu, starts that
 * tab's activity through the LocalActivityManager and puts its decor view into the main
 * LinearLayout. Only the home tab receives the user extras; the other two get IsToolClick.
 */
package com.prileLin.teacher;

import Control.BottomMenu;

import Helper.AppManager;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MainActivity extends ActivityGroup
{

	private BottomMenu mBottomMenu1;
	private BottomMenu mBottomMenu2;
	private BottomMenu mBottomMenu3;

	/**
	 * View id of the menu now shown; it starts at 0, so the first showView call switches unless it
	 * is given 0.
	 */
	private int mNowId;
	/**
	 * Decor view of the current child activity, placed into mainLinearLayout.
	 */
	private View mView = null;

	private LinearLayout mainLinearLayout;

	/**
	 * Id of the first menu to show, chosen in initData.
	 */
	private int MenuID;
	private Intent intent;
	private Context myContext;

	private String TrueName;
	private String SLevel;
	private String SchoolNO;
	private String SCase;
	private String headImgUrl;
	private String idDes;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 添加特定页面的Activity
		AppManager.getAppManager().addActivity(this);

		// 设置从属于主框架
		setContentView(R.layout.activity_main);

		myContext = this;

		initData();
	}

	private void initData()
	{
		TrueName = getIntent().getStringExtra("TrueName");
		SLevel = getIntent().getStringExtra("SLevel");
		SchoolNO = getIntent().getStringExtra("SchoolNO");
		SCase = getIntent().getStringExtra("SCase");
		headImgUrl = getIntent().getStringExtra("HeadImgUrl");
		idDes = getIntent().getStringExtra("ParamDes");

		// 动态获取当前主页面布局
		mainLinearLayout = (LinearLayout) findViewById(R.id.ll_main_view);

		mBottomMenu1 = (BottomMenu) findViewById(R.id.bottomMenu1);
		mBottomMenu1.setImg(R.drawable.toolhome);

		mBottomMenu2 = (BottomMenu) findViewById(R.id.bottomMenu2);
		mBottomMenu2.setImg(R.drawable.toolsms);

		mBottomMenu3 = (BottomMenu) findViewById(R.id.bottomMenu3);
		mBottomMenu3.setImg(R.drawable.toolsetting);

		mBottomMenu1.setOnBottomMenuListener(new bottomMenuClick());
		mBottomMenu2.setOnBottomMenuListener(new bottomMenuClick());
		mBottomMenu3.setOnBottomMenuListener(new bottomMenuClick());

		// 获取当前显示视图
		intent = this.getIntent();
		// A MENUID outside 1 to 3 leaves MenuID at 0, equal to the starting mNowId, so showView
		// then does nothing.
		if (intent.getAction() == null)
		{
			intent = new Intent();
			MenuID = mBottomMenu1.getId();
		} else
		{
			switch (intent.getIntExtra("MENUID", 1))
			{
			case 1:
				MenuID = mBottomMenu1.getId();
				break;
			case 2:
				MenuID = mBottomMenu2.getId();
				break;
			case 3:
				MenuID = mBottomMenu3.getId();
				break;
			}
		}
		showView(MenuID);
	}

	private void showView(int id)
	{
		// 如果参数与正在显示的Id不同才作切换动作
		if (id != mNowId)
		{
			// 不管原来是否正在显示，都先变换为不显示的状态
			mBottomMenu1.setChecked(mNowId, false);
			// All three menus receive every setChecked call with the id passed in, both to clear
			// the old one and to mark the new one.
			mBottomMenu2.setChecked(mNowId, false);
			mBottomMenu3.setChecked(mNowId, false);

			// 将当前的状态变为显示状态
			mBottomMenu1.setChecked(id, true);
			mBottomMenu2.setChecked(id, true);
			mBottomMenu3.setChecked(id, true);

			// 将当前指向的id指向现在true的id
			mNowId = id;
			Intent intent = new Intent();

			// The switch uses the view ids of the menus, so ids from onChanged match these cases.
			switch (mNowId)
			{
			case R.id.bottomMenu1:
				intent.setClass(this, MainmiActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("TrueName", TrueName);
				intent.putExtra("SLevel", SLevel);
				intent.putExtra("SchoolNO", SchoolNO);
				intent.putExtra("HeadImgUrl", headImgUrl);
				intent.putExtra("SCase", SCase);
				intent.putExtra("ParamDes", idDes);
				// The string is the child's key in the LocalActivityManager; its window's decor
				// view is what gets placed in the layout.
				mView = getLocalActivityManager().startActivity("MainmiActivity",
						intent).getDecorView();
				break;

			case R.id.bottomMenu2:
				intent.setClass(this, MsgListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("IsToolClick", true);
				mView = getLocalActivityManager().startActivity("MsgListActivity",
						intent).getDecorView();
				break;

			case R.id.bottomMenu3:
				intent.setClass(this, MoreActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("IsToolClick", true);
				mView = getLocalActivityManager().startActivity("MoreActivity",
						intent).getDecorView();
				break;
			}

			// 将以往的view移除，将最新的view添加
			mainLinearLayout.removeAllViews();
			// The old tab's view is removed before the new one is added, so only one child view
			// fills the layout.
			mainLinearLayout.removeAllViewsInLayout();
			mainLinearLayout.addView(mView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * One class handles every menu; the clicked view's id picks the tab, so each menu needs its
	 * own id for showView to switch.
	 */
	private class bottomMenuClick implements BottomMenu.onBottomMenuListener
	{
		@Override
		public void onChanged(View view)
		{
			showView(view.getId());
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; the same two-second rule as the login
	 * screen applies.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 返回键连按两次退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{

			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else
			{
				finish();
				// myContext is this activity; AppExit runs before System.exit ends the process.
				AppManager.getAppManager().AppExit(myContext);
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
