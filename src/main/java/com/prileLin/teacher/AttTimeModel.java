/*
 * Loads one class's attendance for one date and keeps it in a list that is shared with a list-view
 * adapter. refreshData stores the class and date, empties the list and starts a request. The
 * ATTTIME_SUCCESS event then fills the list, sets a totals line and posts ATTTIME so the hosting
 * activity redraws. Each row shows an area with three counts, and tapping a count opens a detail
 * screen for that area, class, date and state. The instance registers itself on the event bus when
 * built, so whoever creates it has to unregister it.
 */
package com.prileLin.teacher;

import SelvoRo.GetAttTimeTask;

import Control.TopNav;

import EventBus.EventBase;

import Helper.Help_Dialog;
import Helper.TextHelper;

import Http.JsonList.Base.HttpAtt;
import Http.JsonModel.AttArea;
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
import java.util.List;

/**
 * 考勤
 */
public class AttTimeModel {

    private Context context;
    /**
     * Public so the activity can bind it to its ListView; it wraps the same list object that this
     * model fills.
     */
    public AttAdapter attAdapter;
    private List<AttArea> list;
    private TextView txtTotalIntro;
    /**
     * classNO and date hold the arguments of the last refreshData call; the row click listener
     * reads them at the moment a row is tapped.
     */
    private String classNO;
    private String date;

    public AttTimeModel(Context con, TopNav txtTitle, TextView txtTotalIntro) {
        this.context = con;
        // Building a model also sets the page title on the shared TopNav.
        txtTitle.setTopText(context.getResources().getString(R.string.str_AttTime_Title));
        this.txtTotalIntro = txtTotalIntro;
        // Registered here, so the owner has to unregister this instance when done.
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        list = new ArrayList<AttArea>();
        attAdapter = new AttAdapter(list);
        attAdapter.notifyDataSetChanged();
    }

    public void refreshData(String classNO, String date) {
        this.date = date;
        this.classNO = classNO;
        // Cleared before the request, and the list view told at once, so rows from the previous
        // class or date are not shown with the new response.
        list.clear();
        attAdapter.notifyDataSetChanged();

        // The answer arrives as an ATTTIME_SUCCESS event, handled in onEventMainThread.
        GetAttTimeTask task = new GetAttTimeTask(context, classNO, date);
        task.execute();
    }

    public void onEventMainThread(EventBase event) {
        if (event.getMsg().equals("ATTTIME_SUCCESS")) {
            HttpAtt result = (HttpAtt) event.getObj();
            AttTimeCount attCount = result.getList().getAttcount();

            // Fills the four placeholders in order: boarders, day students, total, and those on
            // leave, each formatted with %s.
            String totalIntro = String.format("住校生%s人 ,走读%s人 ,共%s人,请假%s人"
                    , attCount.getBoardCount()
                    , attCount.getExternCount()
                    , attCount.getAllCount()
                    , attCount.getAskCount());
            List<AttArea> listAtt = result.getList().getAdc();
            // A null or empty area list leaves the table empty and shows an alert. The totals line
            // is still updated. Each reply replaces the rows, so two quick requests do not merge.
            list.clear();
            if (listAtt != null && listAtt.size() > 0)
                list.addAll(listAtt);
            else
                Help_Dialog.AlertMessage(context, "没有考勤信息");

            txtTotalIntro.setText(totalIntro);
            attAdapter.notifyDataSetChanged();
            // Tells the activity to notify the adapter it holds.
            EventBus.getDefault().post(new EventBase("ATTTIME"));
        }

    }

    class AttAdapter extends BaseAdapter {

        private List<AttArea> listAtt;
        private LayoutInflater mInflater;

        public AttAdapter(List<AttArea> listAtt) {
            // This is the model's own list, not a copy, so clear and addAll on it show up after
            // notifyDataSetChanged.
            this.listAtt = listAtt;
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listAtt.size();
        }

        public Object getItem(int position) {
            return listAtt.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView with its ViewHolder tag when one is given, so every field below is
         * set again on each call; otherwise a recycled row would keep showing its old data.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_att_row, null, false);

                viewHolder = new ViewHolder();
                viewHolder.txtArea = (TextView) convertView.findViewById(R.id.txtTitle);
                viewHolder.btnIn = (LinearLayout) convertView.findViewById(R.id.layout1);
                viewHolder.txtIn = (TextView) convertView.findViewById(R.id.txtview01);
                viewHolder.btnOut = (LinearLayout) convertView.findViewById(R.id.layout2);
                viewHolder.txtOut = (TextView) convertView.findViewById(R.id.txtview02);
                viewHolder.btnNo = (LinearLayout) convertView.findViewById(R.id.layout3);
                viewHolder.txtNo = (TextView) convertView.findViewById(R.id.txtview03);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Reads the outer list, which is the same object as listAtt.
            AttArea area = list.get(position);

            viewHolder.txtArea.setText(TextHelper.isNullOrEmpty(area.getArea()) ? "" : area.getArea());

            viewHolder.btnIn.setOnClickListener(onClick);
            // The row's AttArea is stored as the tag so the one shared listener knows which area
            // was tapped.
            viewHolder.btnIn.setTag(area);
            // An empty count leaves the cell blank; otherwise the unit 人 is appended, so "12"
            // shows as "12人".
            viewHolder.txtIn.setText(TextHelper.isNullOrEmpty(area.getAttIn()) ? "" : area.getAttIn() + "人");

            viewHolder.btnOut.setOnClickListener(onClick);
            viewHolder.btnOut.setTag(area);
            viewHolder.txtOut.setText(TextHelper.isNullOrEmpty(area.getAttOut()) ? "" : area.getAttOut() + "人");

            viewHolder.btnNo.setOnClickListener(onClick);
            viewHolder.btnNo.setTag(area);
            viewHolder.txtNo.setText(TextHelper.isNullOrEmpty(area.getUnKown()) ? "" : area.getUnKown() + "人");

            return convertView;
        }


        /**
         * One listener serves all three cells of every row; the view id picks the state and the
         * tag gives the area.
         */
        View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                AttArea area = (AttArea) v.getTag();
                Intent itt = new Intent();
                itt.putExtra("ClassNO", classNO);
                itt.putExtra("FLAG_DATE", date);
                itt.putExtra("FLAG_NUMBER", area.getAreaNo());
                itt.putExtra("FLAG_AREANAME", area.getArea());
                // The tapped cell sets FLAG_STATE: the first cell "2", the second "1" and the
                // third "0"; any other id sends no state.
                switch (id) {
                    case R.id.layout1:
                        itt.putExtra("FLAG_STATE", "2");
                        break;
                    case R.id.layout2:
                        itt.putExtra("FLAG_STATE", "1");
                        break;
                    case R.id.layout3:
                        itt.putExtra("FLAG_STATE", "0");
                        break;
                    default:
                        break;
                }
                itt.setClass(context, AttDetialActivity.class);
                context.startActivity(itt);
            }
        };

        class ViewHolder {
            private TextView txtArea;
            private LinearLayout btnIn;
            private TextView txtIn;
            private LinearLayout btnOut;
            private TextView txtOut;
            private LinearLayout btnNo;
            private TextView txtNo;
        }
    }
}
