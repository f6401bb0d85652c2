/*
 * Shows a "more" screen with a two-row menu (log out, about) and a quit button. createItems builds
 * the MenuItem entries, and init hands them to MonitorListAdapter, which highlights the tapped row
 * and picks an icon by Type. Log out runs DeleteAppBindTask. Its success event deletes the stored
 * users, clears AppToken and opens the login screen. Quit asks for confirmation and then calls
 * AppManager.AppExit.
 */
package com.prileLin.teacher;

import SelvoRo.DeleteAppBindTask;

import Control.TopNav;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.Help_Dialog;

import Http.HttpHelper;

import Model.User;
import Model.UserDao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 更多页面
 */
public class MoreActivity extends Activity
{
	private MonitorListAdapter adapter;
	private Intent intent;
	private ArrayList<String> items = new ArrayList<>();
	private ArrayList<MenuItem> mItems = new ArrayList<>();
	private Context context;
	/**
	 * Read from the IsToolClick extra; when it is true, the forward nav button is made invisible.
	 */
	private boolean isHiddenBackBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		context = this;
		// 添加Activity方法
		AppManager.getAppManager().addActivity(this);
		EventBus.getDefault().register(this);
		isHiddenBackBtn = getIntent().getBooleanExtra("IsToolClick", false);
		createItems();
		init();
		
		Button btn_more_quit = (Button) findViewById(R.id.btn_more_quit);
		btn_more_quit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialog();
			}
		});
	}
	
	/**
	 * The positive button dismisses and then calls AppExit with this activity; the negative button
	 * only dismisses.
	 */
	public void showDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.str_suerQuit));
		builder.setTitle(getResources().getString(R.string.str_info));
		builder.setPositiveButton(
				getResources().getString(R.string.str_sure),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						AppManager.getAppManager().AppExit(MoreActivity.this);
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.str_cancel),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		builder.create().show();
		
	}
	
	/**
	 * Row order matters: the click handler switches on position, so index 0 must be log out and
	 * index 1 about. Type values 1 and 2 choose the icon in getView.
	 */
	private void createItems()
	{
		MenuItem logoutItem = new MenuItem();
		logoutItem.Name = getResources().getString(R.string.str_loginOut);
		logoutItem.Type = 1;
		logoutItem.JumpActivity = null;
		
		MenuItem aboutItem = new MenuItem();
		aboutItem.Name = getResources().getString(R.string.str_about);
		aboutItem.Type = 2;
		aboutItem.JumpActivity = null;
		
		mItems.add(logoutItem);
		mItems.add(aboutItem);
		for (int i = 0; i < mItems.size(); i++)
		{
			MenuItem item = mItems.get(i);
			items.add(item.Name);
		}
	}
	
	private void init()
	{
		TopNav topNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		// Made visible first, then hidden again when the screen was opened with IsToolClick true.
		topNav.setBtnForwardVisible(View.VISIBLE);
		if (isHiddenBackBtn)
		{
			topNav.setBtnForwardVisible(View.INVISIBLE);
		}
		ListView mListView = (ListView) findViewById(R.id.list_more_list);
		adapter = new MonitorListAdapter(this);
		adapter.setData(mItems);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Records the tapped row so getView paints it blue; notifyDataSetInvalidated
				// redraws every row.
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
				switch (position)
				{
					case 0:
						// Reads the stored user only to send its id; local data is removed later,
						// in the DELETEBIND_SUCCESS handler.
						UserDao userDao = new UserDao(MoreActivity.this);
						User user = userDao.getUser();
						DeleteAppBindTask task = new DeleteAppBindTask(context,
								user.getUserid());
						task.execute();
					break;
					case 1:
						// The about message puts the client version code into the Str_AboutVersion
						// format string.
						Help_Dialog
								.AlertMessage(
										context,
										String.format(
												context.getResources()
														.getString(
																R.string.Str_AboutVersion),
												HttpHelper
														.getClientVersionCode(context)));
					break;
				}
			}
		});
	}
	
	/**
	 * setData must run before the list is attached, because getCount reads DataList directly.
	 * selectItem starts at -1, so no row is highlighted until a tap.
	 */
	public class MonitorListAdapter extends BaseAdapter
	{
		private ArrayList<MenuItem> DataList;
		private int selectItem = -1;
		
		private LayoutInflater inflater;
		
		public MonitorListAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}
		
		public void setData(ArrayList<MenuItem> dataList)
		{
			this.DataList = dataList;
		}
		
		@Override
		public int getCount()
		{
			return DataList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return DataList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		public void setSelectItem(int selectItem)
		{
			this.selectItem = selectItem;
		}
		
		public final class ViewHolder
		{
			public TextView Title;
			public ImageView Icon;
			public ImageView Content;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A recycled row view keeps its holder in the tag, so findViewById runs once per row
			// view.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_menu_list, null,
						false);
				holder.Title = (TextView) convertView
						.findViewById(R.id.item_menu_list_title);
				holder.Content = (ImageView) convertView
						.findViewById(R.id.item_menu_list_img);
				holder.Icon = (ImageView) convertView
						.findViewById(R.id.item_menu_list_icon);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			MenuItem e = DataList.get(position);
			holder.Title.setText(e.Name);
			// The background is set in both branches because a recycled view keeps its previous
			// colour.
			if (position == this.selectItem)
			{
				convertView.setBackgroundColor(getResources().getColor(
						R.color.blue));
			}
			else
			{
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			
			if (e.Type == 1)
			{
				holder.Icon.setImageResource(R.drawable.loginout);
			}
			else if (e.Type == 2)
			{
				holder.Icon.setImageResource(R.drawable.image_for_empty_url);
			}

			// The right-side image is hidden on every row.
			holder.Content.setVisibility(View.GONE);
			return convertView;
		}
	}
	
	/**
	 * Plain row data; both rows built in createItems set JumpActivity to null.
	 */
	public final class MenuItem
	{
		public Context JumpActivity;
		public String Name;
		public int Type;
	}
	
	public void onEventMainThread(EventBase event)
	{
		// Deletes all stored users and clears AppToken before opening login with the LOGING_OUT
		// extra, then finishes this screen.
		if (event.getMsg().equals("DELETEBIND_SUCCESS"))
		{
			UserDao userDao = new UserDao(context);
			userDao.deleteAll();
			HttpHelper.setPreferences("AppToken", "", context);
			Intent itt = new Intent(context, LoginActivity.class);
			itt.putExtra("LOGING_OUT", true);
			context.startActivity(itt);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register in onCreate so a destroyed screen gets no events.
		EventBus.getDefault().unregister(this);
	}
}
