/*
 * Loads attendance detail rows for one class, date, area number and state, and feeds them to a
 * list adapter. The constructor creates one list that the model and the adapter share. refreshData
 * starts an AsyncTask that calls HttpRequest in the background and collects either rows or an
 * error message. On the main thread the task then replaces the shared list, shows an alert on
 * error, and posts an "ATTDETAIL" event on the default bus whatever the outcome.
 */
package com.prileLin.teacher;

import EventBus.EventBase;

import Helper.Help_Dialog;
import Helper.TextHelper;

import Http.HttpRequest;
import Http.JsonList.Base.HttpATTDetial;
import Http.JsonModel.AttDetail;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AttDetailModel {

	private Context context;
	/**
	 * The adapter holds this same list instance, so whatever is put in it is what the list view
	 * shows. It is changed only in onPostExecute, on the main thread.
	 */
	private List<AttDetail> list;
	public AttDetailAdapter adapter;
	private String attAreaNo;
	private String classNo;
	private String date;
	private String state;

	public AttDetailModel(Context con, String classNo, String date,
			String attAreaNo, String state) {
		this.context = con;
		this.classNo = classNo;
		this.date = date;
		this.attAreaNo = attAreaNo;
		this.state = state;
		
		list = new ArrayList<AttDetail>();
		adapter = new AttDetailAdapter(list);
	}

	public void refreshData() {
		GetAttDetailTask task = new GetAttDetailTask();
		// Each refresh needs a new task object, because an AsyncTask instance can be executed only
		// once.
		task.execute();
	}

	private class GetAttDetailTask extends AsyncTask<String, String, String> {
		// Filled in the background; the adapter's list takes it on the main thread.
		private List<AttDetail> rows = new ArrayList<AttDetail>();

		@Override
		protected String doInBackground(String... params) {
			// null means success. Any non-null text, including the "no data" message, sends
			// onPostExecute down the alert path.
			String errMsg = null;

			HttpATTDetial httpAttDetail = HttpRequest
					.ExcuteGetAttZoneDetail(
							context.getString(R.string.server_url_base),
							classNo,
							date, attAreaNo, state);

			if (httpAttDetail == null) {
				// A null response means the request failed, so the network error string is shown.
				errMsg = context.getString(R.string.str_wiFiError);
			} else if (httpAttDetail.getResult().equals(
					HttpRequest.FLAG_RESULT_FALSE)) {
				errMsg = httpAttDetail.getMessage();
				// If the server reports failure with a null or empty message, the network error
				// string is used instead.
				errMsg = TextHelper.isNullOrEmpty(errMsg) ? context
						.getString(R.string.str_wiFiError) : errMsg;
			} else {
				List<AttDetail> listAtt = httpAttDetail.getList().getAzdList();
				if (listAtt == null) {
					listAtt = new ArrayList<AttDetail>();
				}
				// An empty result still counts as an error message so that an alert is shown. Zero
				// rows are added.
				if (listAtt.size() <= 0) {
					errMsg = "没有考勤数据！";
				}
				rows.addAll(listAtt);
			}

			return errMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Replaced on every outcome, so the list ends up empty on every failure path.
			list.clear();
			list.addAll(rows);
			// The alert path skips notifyDataSetChanged here. The activity's handler for
			// "ATTDETAIL" notifies the adapter anyway.
			if (!TextHelper.isNullOrEmpty(result)) {
				Help_Dialog.AlertMessage(context, result);
			} else {
				adapter.notifyDataSetChanged();
			}
			// This is posted on every outcome, because the hosting activity dismisses its loading
			// dialog when it receives the event.
			EventBus.getDefault().post(new EventBase("ATTDETAIL"));
		}
	}

	class AttDetailAdapter extends BaseAdapter {
		private List<AttDetail> listAtt;
		private LayoutInflater mInflater;

		public AttDetailAdapter(List<AttDetail> listAtt) {
			super();
			this.listAtt = listAtt;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listAtt.size();
		}

		@Override
		public Object getItem(int position) {
			return listAtt.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are inflated and looked up only once. Recycled rows reuse the holder stored in
			// the view tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_att_detial, null,
						false);
				viewHolder = new ViewHolder();

				viewHolder.txtName = (TextView) convertView
						.findViewById(R.id.txtsafeTitle);
				viewHolder.txtDate = (TextView) convertView
						.findViewById(R.id.txtSafePlace);
				viewHolder.txtState = (TextView) convertView
						.findViewById(R.id.txtSafeStatus);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// This reads the outer list, which is the same instance as listAtt.
			AttDetail attDetail = list.get(position);

			viewHolder.txtName.setText(attDetail.getStudentName());
			viewHolder.txtDate.setText(attDetail.getAttTime());
			viewHolder.txtState.setText(attDetail.getAttState());

			return convertView;
		}

		class ViewHolder {
			private TextView txtName;
			private TextView txtDate;
			private TextView txtState;
		}
	}
}
