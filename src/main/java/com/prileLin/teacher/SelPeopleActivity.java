/*
 * Lets the user tick contacts of one department or class and hand the chosen ones back to the
 * caller. onCreate reads the already-chosen list, the department or class id and a search flag
 * from the intent, and builds the list screen. It then either shows the passed list as is (search
 * mode) or starts GetContactTask, whose result arrives through EventBus in onEventMainThread.
 * selStuList is the running selection shared by the row click listener, the select-all button and
 * the result intent, and entries are matched by user id rather than by object identity.
 */
package com.prileLin.teacher;

import SelvoRo.GetContactTask;

import Control.LoadingDialog;
import Control.TopNav;

import EventBus.EventBase;

import Helper.AppManager;

import Http.HttpHelper;
import Http.JsonList.JP.HttpBaseJPList;

import Model.Contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelPeopleActivity extends Activity {
	private TopNav mTopNav;
	private List<Contact> mArray;
	private Context context;
	private ListView mPeopleList;
	private SelAdapter adapter;
	// 是否全选
	private boolean isAllSelected = false;
	private String dptId;
	private LoadingDialog mLoading;
	// 选择好了的
	private ArrayList<Contact> selStuList;
	// 导航头显示标题
	private String topTitle;
	/**
	 * When true, the screen shows only the contacts passed in and makes no network fetch.
	 */
	private boolean isSelectedSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_select_people);
		// Registered before the task is started so the result event cannot arrive unheard;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		context = this;
		selStuList = getIntent().getParcelableArrayListExtra(
				"FLAG_SELECTEDA_CONTACT");
		isSelectedSearch = getIntent().getBooleanExtra(
				"SELECT_CONTACT_SEARCH", false);
		// A missing extra becomes an empty list, so the later loops and add/remove calls need no
		// null checks.
		if (selStuList == null) {
			selStuList = new ArrayList<Contact>();
		}
		dptId = getIntent().getStringExtra("DepartIDORClassID");
		topTitle = getIntent().getStringExtra("Title");
		// init must run before the search branch, because it creates mArray and the adapter that
		// the branch fills.
		init();
		// Everything shown in search mode comes from the selection, so the toggle starts as
		// all-selected and offers "反选"; the early return skips the fetch.
		if (isSelectedSearch) {
			isAllSelected = true;
			mTopNav.setButton2Text("反选");
			mArray.addAll(selStuList);
			adapter.notifyDataSetChanged();
			return;
		}
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void init() {
		mLoading = new LoadingDialog(this, "数据加载请稍等", true);
		mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
		mTopNav.setTopText(topTitle);
		mTopNav.setOnBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				Bundle mBundle = new Bundle();
				// The caller reads the current selection back under the key "selectarray".
				mBundle.putParcelableArrayList("selectarray", selStuList);
				data.putExtras(mBundle);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		mTopNav.setOnBtn2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the toggle, sets each shown contact's flag to match, and syncs selStuList
				// by user id. Example: shown A,B with selection [A]; selecting all leaves A and
				// adds B, giving [A,B]; clearing then removes both. Selected contacts not in
				// mArray are left alone.
				isAllSelected = !isAllSelected;
				// 处理全选
				Contact con = null;
				for (Contact item : mArray) {
					boolean isExist = false;
					item.setSelected(isAllSelected);
					for (Contact sel : selStuList) {
						if (sel.getUserId().equals(item.getUserId())) {
							isExist = true;
							con = sel;
							break;
						}
					}
					if (!isExist && isAllSelected) {
						selStuList.add(item);
					}
					if (isExist && !isAllSelected) {
						// Removes the matched selection entry con rather than item, since the two
						// can be different objects with the same user id.
						selStuList.remove(con);
					}
				}
				adapter.notifyDataSetChanged();

				if (isAllSelected) {
					mTopNav.setButton2Text("反选");
				} else {
					mTopNav.setButton2Text("全选");
				}

			}
		});
		mArray = new ArrayList<Contact>();
		mPeopleList = (ListView) findViewById(R.id.people_list);
		adapter = new SelAdapter(this, mArray);
		mPeopleList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initData() {
		GetContactTask task = new GetContactTask(this, dptId);
		task.execute();
	}

	@SuppressWarnings("unchecked")
	public void onEventMainThread(EventBase event) {
		// Only the department-contact success message is handled; any other message is ignored.
		if (event.getMsg().equals("GETDEPTCONTACT_SUCCESS")) {
			HttpBaseJPList<Contact> result = (HttpBaseJPList<Contact>) event
					.getObj();
			List<Contact> list = result.getListTable();
			// A null or empty result keeps the rows already shown and only toasts.
			if (list != null && list.size() > 0) {
				boolean isExist = false;
				if (selStuList != null && selStuList.size() > 0) {
					isExist = true;
				}
				mArray.clear();
				mArray.addAll(list);

				// Ticks each fetched contact whose user id is already in selStuList; mArray holds
				// these same objects, so the rows open ticked.
				for (int i = 0; i < list.size(); i++) {
					Contact e = list.get(i);
					if (isExist) {
						for (Contact sel : selStuList) {
							if (sel.getUserId().equals(e.getUserId())) {
								e.setSelected(true);
								break;
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
				HttpHelper.showToast("联系人加载完毕！", this);
			} else {
				HttpHelper.showToast("没有联系人数据！", context);
				mLoading.dismiss();
			}
		}
	}

	/**
	 * Row click: flips the tagged contact's flag and adds or removes it in selStuList by user id.
	 * It does not change isAllSelected or the toggle's text.
	 */
	View.OnClickListener onSelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Contact c = (Contact) v.getTag();
			boolean isSelected = !c.isSelected();
			c.setSelected(isSelected);
			// 处理数据
			boolean isExist = false;
			Contact con = null;
			for (Contact sel : selStuList) {
				if (sel.getUserId().equals(c.getUserId())) {
					isExist = true;
					con = sel;
					break;
				}
			}

			if (c.isSelected() && !isExist) {
				selStuList.add(c);
			} else if (!c.isSelected() && isExist) {
				selStuList.remove(con);
			}

			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Holds the activity's mArray by reference, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public class SelAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<Contact> array;

		public SelAdapter(Context c, List<Contact> list) {
			context = c;
			array = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Contact e = array.get(position);
			ViewChildHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_adress_list_child,
						null);
				holder = new ViewChildHolder();

				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout_address);
				holder.imgHeadView = (ImageView) convertView
						.findViewById(R.id.item_adress_list_child_head_img);
				holder.imgSelected = (ImageView) convertView
						.findViewById(R.id.item_adress_list_child_sel_img);
				holder.txtUserName = (TextView) convertView
						.findViewById(R.id.item_adress_list_child_name_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewChildHolder) convertView.getTag();
			}
			// 赋值
			if (e.isSelected()) {
				holder.imgSelected
						.setImageResource(R.drawable.address_list_select);
			} else {
				holder.imgSelected
						.setImageResource(R.drawable.address_list_select_nor);
			}
			holder.txtUserName.setText(e.getName());
			// The tag is reset on every bind because a recycled row may now show a different
			// contact; onSelClick reads it back.
			holder.layout.setOnClickListener(onSelClick);
			holder.layout.setTag(e);

			return convertView;
		}

		public class ViewChildHolder {
			ImageView imgHeadView;
			ImageView imgSelected;
			TextView txtUserName;
			RelativeLayout layout;
		}

	}

}
