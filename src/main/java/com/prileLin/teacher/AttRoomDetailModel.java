/*
 * Loads the per-bed attendance of one room for a class and date, and renders it in a list adapter.
 * It follows the same flow as the area detail model. refreshData runs an AsyncTask that fetches
 * rows or an error text in the background. On the main thread the task replaces the list shared
 * with the adapter, alerts on error, and posts "ATTROOMDETAIL" so the hosting activity can dismiss
 * its dialog and refresh. Rows whose state reads "未归" are drawn in red.
 */
package com.prileLin.teacher;

import EventBus.EventBase;

import Helper.Help_Dialog;
import Helper.TextHelper;

import Http.HttpRequest;
import Http.JsonList.Base.HttpRoomDetial;
import Http.JsonModel.AttRoomDetial;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AttRoomDetailModel {

	private Context context;
	/**
	 * This list is shared by reference with attAdapter, so changing it changes the displayed rows.
	 */
	private List<AttRoomDetial> list;
	public AttRoomDetailAdapter attAdapter;
	private String classNo;
	private String date;
	private String roomName;

	public AttRoomDetailModel(Context con, String classNo, String date,
			String roomName) {
		this.context = con;
		this.classNo = classNo;
		this.date = date;
		this.roomName = roomName;
		initData();
	}

	private void initData() {
		list = new ArrayList<AttRoomDetial>();
		attAdapter = new AttRoomDetailAdapter(list);
		// No list view holds the adapter yet, so this notify has nothing to redraw.
		attAdapter.notifyDataSetChanged();
	}

	public void refreshData() {
		GetAttDetailTask task = new GetAttDetailTask();
		task.execute();
	}

	class AttRoomDetailAdapter extends BaseAdapter {
		private List<AttRoomDetial> listAtt;
		private LayoutInflater mInflater;

		public AttRoomDetailAdapter(List<AttRoomDetial> listAtt) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is created only for freshly inflated views. Recycled views already carry
			// one in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_att_detial, null,
						false);
				ViewHolder viewHolder = new ViewHolder();

				viewHolder.txtName = (TextView) convertView
						.findViewById(R.id.txtsafeTitle);
				viewHolder.txtDate = (TextView) convertView
						.findViewById(R.id.txtSafePlace);
				viewHolder.txtState = (TextView) convertView
						.findViewById(R.id.txtSafeStatus);

				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			AttRoomDetial att = listAtt.get(position);
			// Only an exact match of "未归" turns a row red. Every other row is set back to black
			// explicitly, because a recycled view keeps the colour it was last given.
			if (att.getAttState().equals("未归")) {
				viewHolder.txtName.setTextColor(Color.RED);
				viewHolder.txtState.setTextColor(Color.RED);
			} else {
				viewHolder.txtName.setTextColor(Color.BLACK);
				viewHolder.txtState.setTextColor(Color.BLACK);
			}
			// Student and bed are joined with a double dash. For example, student "A" in bed "3"
			// shows as "A——3".
			viewHolder.txtName.setText(String.format("%s——%s",
					att.getStudentName(), att.getBedName()));
			viewHolder.txtDate.setText(att.getAttTime());
			viewHolder.txtState.setText(att.getAttState());

			return convertView;
		}

		class ViewHolder {
			private TextView txtName;
			private TextView txtDate;
			private TextView txtState;
		}
	}

	private class GetAttDetailTask extends AsyncTask<String, String, String> {
		// Filled in the background; the adapter's list takes it on the main thread.
		private List<AttRoomDetial> rows = new ArrayList<AttRoomDetial>();

		@Override
		protected String doInBackground(String... params) {
			String errMsg = null;

			HttpRoomDetial httpRoomDetail = HttpRequest
					.ExcuteGetAttRoomDetail(
							context.getString(R.string.server_url_base),
							classNo, date, roomName);

			// A null response is treated as a network failure and shown with the network error
			// string.
			if (httpRoomDetail == null) {
				errMsg = context.getString(R.string.str_wiFiError);
			} else if (httpRoomDetail.getResult().equals(
					HttpRequest.FLAG_RESULT_FALSE)) {
				errMsg = httpRoomDetail.getMessage();
				// A failure reported with a null or empty message falls back to the network error
				// string.
				errMsg = TextHelper.isNullOrEmpty(errMsg) ? context
						.getString(R.string.str_wiFiError) : errMsg;
			} else {
				List<AttRoomDetial> listAtt = httpRoomDetail.getList()
						.getArdList();
				if (listAtt == null) {
					listAtt = new ArrayList<AttRoomDetial>();
				}
				// An empty list still produces a message, so the user gets an alert rather than a
				// silently blank screen.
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
			// Replaced on every outcome, so any failure leaves no rows.
			list.clear();
			list.addAll(rows);
			if (!TextHelper.isNullOrEmpty(result)) {
				Help_Dialog.AlertMessage(context, result);
			} else {
				// On the error path the activity's event handler performs the notify instead.
				attAdapter.notifyDataSetChanged();
			}
			EventBus.getDefault().post(new EventBase("ATTROOMDETAIL"));
		}
	}
}
