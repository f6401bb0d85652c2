/*
 * Builds a two-column grid of rooms for a class and date, plus one summary line of counts.
 * refreshData clears the rows and runs GetAttRoomTask. The result comes back as an
 * "ATTTOOM_SUCCESS" event on the default bus, which the constructor subscribed this object to.
 * There the rooms are paired two per row, the summary is set, the adapter is notified, and
 * "ATTROOMTIME" is posted. Tapping a cell opens AttDetialActivity in room mode with the room,
 * class and date of the latest request.
 */
package com.prileLin.teacher;

import SelvoRo.GetAttRoomTask;

import Control.TextProgressBar;
import Control.TopNav;

import EventBus.EventBase;

import Http.JsonList.Base.HttpAtt;
import Http.JsonModel.AttRoom;
import Http.JsonModel.AttTimeCount;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttRoomModel {
	private Context context;
	public AttRoomAdapter attAdapter;
	/**
	 * Each entry is a Map with a "left" room and, unless it is the last row of an odd count, a
	 * "right" room.
	 */
	private List<Object> listMap;
	private TextView txtTotalIntro;
	private String date;
	private String classNO;

	public AttRoomModel(Context con, TopNav txtTitle, TextView txtTotalIntro) {
		this.context = con;
		txtTitle.setTopText(context.getResources().getString(
				R.string.str_AttRoom_Title));
		this.txtTotalIntro = txtTotalIntro;
		// Once registered, this object's onEventMainThread receives every EventBase posted on the
		// default bus, not only results for this model.
		EventBus.getDefault().register(this);
		initData();
	}

	private void initData() {
		listMap = new ArrayList<Object>();
		attAdapter = new AttRoomAdapter(listMap);
		attAdapter.notifyDataSetChanged();
	}

	public void refreshData(String classNO, String date) {
		// These are kept so the click handler passes on the class and date of the most recent
		// request.
		this.date = date;
		this.classNO = classNO;
		// Rows are appended only when the success event arrives. Clearing here, and telling the
		// list view at once, keeps a new request from adding to the old rows.
		listMap.clear();
		attAdapter.notifyDataSetChanged();
		GetAttRoomTask task = new GetAttRoomTask(context, classNO, date);
		task.execute();
	}

	public void onEventMainThread(EventBase event) {
		// Only the success message is handled. On failure the rows stay as cleared by refreshData.
		if (event.getMsg().equals("ATTTOOM_SUCCESS")) {
			HttpAtt result = (HttpAtt) event.getObj();
			AttTimeCount attCount = result.getList().getAttcount();
			// Placeholders are filled in order: boarders, day students, total, back in dorm, on
			// leave.
			String totalIntro = String.format(
					"住校生%s人 ,走读%s人 ,共%s人,归寝%s人,请假%s人", attCount.getBoardCount(),
					attCount.getExternCount(), attCount.getAllCount(),
					attCount.getSleepCount(), attCount.getAskCount());
			List<AttRoom> list = result.getList().getAlp();
			// Each reply replaces the rows, so two quick requests do not merge.
			listMap.clear();
			if (list != null) {
				// two rooms per row: "left" and, if present, "right"
				int count = list.size();
				for (int i = 0; i < count; i++) {
					AttRoom leftRoom = list.get(i);
					Map<String, AttRoom> map = new HashMap<String, AttRoom>();
					listMap.add(map);
					map.put("left", leftRoom);
					// The index moves on a second time inside the loop. With 5 rooms this gives
					// rows (0,1), (2,3) and (4), and the last row breaks out before a "right"
					// entry is added.
					i++;
					if (i == count) {
						break;
					}
					AttRoom rightRoom = list.get(i);
					map.put("right", rightRoom);
				}
			} else {
				list = new ArrayList<AttRoom>();
			}

			txtTotalIntro.setText(totalIntro);
			attAdapter.notifyDataSetChanged();
			// This is posted only after both the rows and the summary have been updated.
			EventBus.getDefault().post(new EventBase("ATTROOMTIME"));
		}
	}

	class AttRoomAdapter extends BaseAdapter {
		private List<Object> listAtt;
		private LayoutInflater mInflater;

		public AttRoomAdapter(List<Object> listAtt) {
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

		/**
		 * One listener serves every cell. The room comes from the view tag set in getView, so each
		 * tap opens the room it shows.
		 */
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttRoom att = (AttRoom) v.getTag();
				Intent itt = new Intent();
				// No "FLAG_NUMBER" or "FLAG_AREANAME" is sent, so AttDetialActivity sees a room
				// name and uses its room mode.
				itt.putExtra("FLAG_ROOM", att.getRoom());
				itt.putExtra("ClassNO", classNO);
				itt.putExtra("FLAG_DATE", date);
				itt.setClass(context, AttDetialActivity.class);
				context.startActivity(itt);
			}
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_attroom, null,
						false);
				ViewHolder viewHolder = new ViewHolder();

				viewHolder.btnLeft = (LinearLayout) convertView
						.findViewById(R.id.layout_attroom_left);
				viewHolder.txtProgressLeft = (TextProgressBar) convertView
						.findViewById(R.id.tpb_left);

				viewHolder.btnRight = (LinearLayout) convertView
						.findViewById(R.id.layout_attroom_right);
				viewHolder.txtProgressRight = (TextProgressBar) convertView
						.findViewById(R.id.tpb_right);

				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			Map<String, AttRoom> map = (Map<String, AttRoom>) listAtt
					.get(position);

			AttRoom leftRoom = map.get("left");
			viewHolder.btnLeft.setTag(leftRoom);
			viewHolder.btnLeft.setOnClickListener(onClick);
			// Counts arrive as strings and are parsed with Integer.parseInt. A value that is not
			// numeric throws NumberFormatException. For example, all "8" and sleep "6" draw the
			// bar at 6 of 8.
			viewHolder.txtProgressLeft.setMax(Integer.parseInt(leftRoom
					.getAllCount()));
			viewHolder.txtProgressLeft.setProgress(Integer.parseInt(
					leftRoom.getSleepCount()));
			viewHolder.txtProgressLeft.setCustomText(true);
			viewHolder.txtProgressLeft.setText(leftRoom.getRoom());

			// A size of 2 means the row has a "right" room as well as a "left" one.
			if (map.size() == 2) {
				AttRoom rightRoom = map.get("right");
				viewHolder.btnRight.setVisibility(View.VISIBLE);
				viewHolder.btnRight.setTag(rightRoom);
				viewHolder.btnRight.setOnClickListener(onClick);
				viewHolder.txtProgressRight.setMax(Integer.parseInt(rightRoom
						.getAllCount()));
				viewHolder.txtProgressRight.setProgress(Integer.parseInt(
						rightRoom.getSleepCount()));
				viewHolder.txtProgressRight.setCustomText(true);
				viewHolder.txtProgressRight.setText(rightRoom.getRoom());
			} else {
				// INVISIBLE hides the right cell but, unlike GONE, keeps its layout space. It is
				// made visible again when a recycled view shows a full row.
				viewHolder.btnRight.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			private LinearLayout btnLeft;
			private TextProgressBar txtProgressLeft;

			private LinearLayout btnRight;
			private TextProgressBar txtProgressRight;
		}
	}
}
