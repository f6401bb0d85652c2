/*
 * Lets the user pick recipients from classes, teachers and a personal address book, in one of two
 * modes set by FLAG_IS_GROUP. onCreate reads the mode and the earlier selection, builds the empty
 * list and starts GetDeptInfoTask. When "GETDEPART_SUCCESS" arrives, the group lists are flattened
 * into listDpt, each preceded by a header row with ID "-1", and a summary row with ID "0" at index
 * 0 shows the running totalPersonCount. In group mode taps toggle whole groups and update that
 * total; otherwise a tap opens SelPeopleActivity to choose individual contacts. The commit button
 * returns the selection under "selectarray" with RESULT_OK.
 */
package com.prileLin.teacher;

import SelvoRo.GetDeptInfoTask;

import Control.TopNav;

import EventBus.EventBase;

import Helper.Flags;
import Helper.TextHelper;

import Http.HttpHelper;
import Http.JsonList.JP.HttpBaseJPList;

import Model.Contact;
import Model.Depart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelDepartActivity extends Activity {

    /**
     * Flat list shared with the adapter: once data has loaded, the summary row "0" is at index 0,
     * then each non-empty category has a header "-1" followed by its rows.
     */
    private List<Depart> listDpt;
    private DepartAdapter adpter;
    private Context context;
    private String UserID;

    /**
     * Contacts chosen so far in single mode; taken from the intent and replaced by each
     * SelPeopleActivity result.
     */
    private ArrayList<Contact> sendContactList;
    /**
     * Groups chosen in group mode; rebuilt from the selected rows on commit.
     */
    private ArrayList<Depart> sendDepartList;

    /**
     * 是否为多选模式
     */
    private boolean isGroup;
    /**
     * 是否全选
     */
    private boolean isSelectedAll;

    /**
     * 选中全部联系人数量
     */
    private int totalPersonCount;

    private TopNav mTopNav;
    /**
     * When true, the teacher list from the server is not added.
     */
    private boolean isHiddenDepart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_depart);
        EventBus.getDefault().register(this);
        context = this;

        UserID = getIntent().getStringExtra("UserID");

        // The mode decides which earlier selection is read, so only one of the two lists is set
        // from the intent.
        isGroup = getIntent().getBooleanExtra("FLAG_IS_GROUP", false);
        if (!isGroup) {
            sendContactList = getIntent().getParcelableArrayListExtra("FLAG_SELECTEDA_CONTACT");
        } else {
            sendDepartList = getIntent().getParcelableArrayListExtra("FLAG_SELECTED_GROUP");
        }
        isHiddenDepart = getIntent().getBooleanExtra("FLAG_ISHIDDENDEPART", false);
        initView();

        refreshData();

    }

    /**
     * Toggles every row below the summary row. Selecting sets totalPersonCount to the sum of group
     * sizes, skipping headers: groups of "30" and "25" give 55. Deselecting leaves it at 0.
     */
    View.OnClickListener selectedAllClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isSelectedAll = !isSelectedAll;
            totalPersonCount = 0;
            if (isSelectedAll) {

                // 从1开始算，0是总人数
                for (int i = 1; i < listDpt.size(); i++) {
                    Depart dpt = listDpt.get(i);
                    dpt.setSelected(true);
                    if (!dpt.getID().equals("-1")) {
                        totalPersonCount += Integer.parseInt(dpt.getC().trim());
                    }
                }

            } else {
                for (int i = 1; i < listDpt.size(); i++) {
                    Depart dpt = listDpt.get(i);
                    dpt.setSelected(false);
                }
            }
            showSelPersons();
            adpter.notifyDataSetChanged();
            if (isSelectedAll) {
                // The button text offers the opposite action: "反选" after selecting all, "全选"
                // otherwise.
                mTopNav.setButton2Text("反选");
            } else {
                mTopNav.setButton2Text("全选");
            }
        }
    };

    /**
     * Group mode returns only selected group rows, excluding headers and the summary row; single
     * mode returns the contact list as last set.
     */
    View.OnClickListener commitClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            Bundle mBundle = new Bundle();

            if (isGroup) {
                // Cleared first so groups deselected since opening are dropped and no group is
                // listed twice.
                sendDepartList.clear();
                for (Depart dpt : listDpt) {
                    if (dpt.isSelected() && !dpt.getID().equals("-1") && !dpt.getID().equals("0")) {
                        sendDepartList.add(dpt);
                    }
                }
                mBundle.putParcelableArrayList("selectarray", sendDepartList);
            } else {
                mBundle.putParcelableArrayList("selectarray", sendContactList);
            }
            data.putExtras(mBundle);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    ListView lvDepart;

    private void initView() {

        mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
        // The select-all button is shown only in group mode.
        mTopNav.setBtn2Visibility(isGroup ? View.VISIBLE : View.GONE);
        mTopNav.setOnBtnClickListener(commitClick);
        mTopNav.setOnBtn2ClickListener(selectedAllClick);

        listDpt = new ArrayList<Depart>();
        lvDepart = (ListView) findViewById(R.id.selDep_listview);

        adpter = new DepartAdapter(listDpt, context);

        lvDepart.setDivider(new ColorDrawable(Color.GRAY));
        lvDepart.setDividerHeight(1);

        lvDepart.setAdapter(adpter);
        adpter.notifyDataSetChanged();

        lvDepart.setOnItemClickListener(itemClickListener);

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Depart dpt = listDpt.get(position);
            if (!isGroup) {
                // Header rows do nothing in single mode. A row with an empty or "0" count shows a
                // toast instead of opening the people picker.
                if (!dpt.getID().equals("-1")) {

                    if (!TextHelper.isNullOrEmpty(dpt.getC()) && !dpt.getC().equals("0")) {
                        Intent intent = new Intent();
                        intent.setClass(context, SelPeopleActivity.class);
                        intent.putExtra("DepartIDORClassID", dpt.getID());
                        intent.putExtra("Title", dpt.getName());
                        intent.putParcelableArrayListExtra("FLAG_SELECTEDA_CONTACT", sendContactList);
                        // The summary row's count is the number of chosen contacts, so once any
                        // are chosen, tapping it opens the picker with SELECT_CONTACT_SEARCH true
                        // and the current contacts.
                        intent.putExtra("SELECT_CONTACT_SEARCH", dpt.getID().equals("0"));
                        startActivityForResult(intent, Flags.FLAG_SELECT_PEOPLE_ACTIVITY);
                    } else {
                        HttpHelper.showToast("没有联系人！", context);
                    }
                }
            } else {
                // The summary row cannot be toggled in group mode.
                if (!dpt.getID().equals("0")) {
                    dpt.setSelected(!dpt.isSelected());

                    boolean isSelected = dpt.isSelected();
                    // A header sets every row of its category to the header's new state, adjusting
                    // the total only for rows whose state changes, so nothing is counted twice.
                    // Example: teachers of 10, 20 and 5 with the first already chosen; selecting
                    // the header adds 20 + 5 = 25.
                    if (dpt.getID().equals("-1")) {
                        String category = dpt.getCategory();
                        for (Depart depart : listDpt) {
                            if (!depart.getID().equals("0") && !depart.getID().equals("-1")) {
                                if (depart.getCategory().equals(category)) {
                                    if (depart.isSelected() != isSelected) {
                                        depart.setSelected(isSelected);
                                        if (isSelected) {
                                            totalPersonCount += Integer.parseInt(depart.getC().trim());
                                        } else {
                                            totalPersonCount -= Integer.parseInt(depart.getC().trim());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A single group adds or removes its own size; getC must hold an integer,
                        // possibly padded with spaces, or parseInt throws NumberFormatException.
                        if (dpt.isSelected()) {
                            totalPersonCount += Integer.parseInt(dpt.getC().trim());
                        } else {
                            totalPersonCount -= Integer.parseInt(dpt.getC().trim());
                        }
                    }

                    showSelPersons();
                    adpter.notifyDataSetChanged();
                }

            }
        }

    };

    /**
     * Only starts the fetch; rows are added when onEventMainThread receives "GETDEPART_SUCCESS".
     */
    private void refreshData() {

        GetDeptInfoTask task = new GetDeptInfoTask(context, UserID);
        task.execute();
    }

    /**
     * Null or empty lists add nothing, not even a header. Otherwise each row is tagged with the
     * category, a header named for it ("0" classes, "1" teachers, "2" personal address book) is
     * inserted at the front of the given list itself, and the whole list is appended to listDpt.
     */
    private void opreateGroups(List<Depart> list, String category) {

        if (list != null && list.size() > 0) {

            for (Depart dp : list) {
                dp.setCategory(category);
            }

            Depart dpt = new Depart();
            dpt.setID("-1");
            dpt.setName(category.equals("0") ? "班级" : category.equals("1") ? "教师" : "个人通讯录");
            dpt.setCategory(category);
            list.add(0, dpt);
            listDpt.addAll(list);
        }
    }

    /**
     * Rebuilds listDpt from scratch on each success event, in the order classes, teachers,
     * personal; the cast assumes the event carries an HttpBaseJPList of Depart.
     */
    public void onEventMainThread(EventBase event) {
        if (event.getMsg().equals("GETDEPART_SUCCESS")) {
            HttpBaseJPList<Depart> result = (HttpBaseJPList<Depart>) event.getObj();
            listDpt.clear();
            adpter.notifyDataSetChanged();

            List<Depart> listclass = result.getListTable();
            List<Depart> listDp = result.getListTable1();
            List<Depart> listPerson = result.getListTable2();

            opreateGroups(listclass, "0");
            if (!isHiddenDepart) { // 隐藏教师
                opreateGroups(listDp, "1");
            }
            opreateGroups(listPerson, "2");

            // Runs after the rows exist, so earlier selections can be matched to them and the
            // summary row lands at index 0.
            selOprGroupOrContacts();
        }
    }

    /**
     * 是否已经选中联系人或群组
     */
    private void selOprGroupOrContacts() {
        // Group mode: each earlier group whose ID matches a loaded row marks that row and adds its
        // size. Single mode: the total becomes the number of earlier contacts.
        if (isGroup) {
            if (sendDepartList == null) {
                sendDepartList = new ArrayList<Depart>();
            }
            for (Depart selDpt : sendDepartList) {
                for (Depart dptGet : listDpt) {
                    if (selDpt.getID().equals(dptGet.getID())) {
                        dptGet.setSelected(true);
                        totalPersonCount += Integer.parseInt(dptGet.getC().trim());
                    }
                }
            }
        }
        if (!isGroup) {
            if (sendContactList != null && sendContactList.size() > 0) {
                totalPersonCount = sendContactList.size();
            }
        }
        showSelPersons();
    }

    /**
     * Ensures the summary row exists and writes totalPersonCount into its name and count. If no
     * row has ID "0", one is inserted at index 0; if one is found, the row at index 0 is used,
     * which relies on the summary row staying first. With a total of 55 the count field becomes
     * "55".
     */
    private void showSelPersons() {
        Depart dpt = null;
        for (Depart item : listDpt) {
            if (item.getID().equals("0")) {
                dpt = item;
                break;
            }
        }

        if (dpt == null) {
            dpt = new Depart();
            dpt.setID("0");
            listDpt.add(0, dpt);
        } else {
            dpt = listDpt.get(0);
        }
        // Locale.CHINA fixes the number formatting regardless of the device locale.
        dpt.setName(String.format(Locale.CHINA, "已选中联系人：%d 人", totalPersonCount));
        dpt.setC(String.format(Locale.CHINA, "%d", totalPersonCount));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        listDpt.clear();
        adpter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A people-picker result replaces the contact list and refreshes the summary row with its
        // size. When index 0 is not the summary row, a new one is inserted only if at least one
        // contact came back.
        if (requestCode == Flags.FLAG_SELECT_PEOPLE_ACTIVITY && resultCode == RESULT_OK) {
            sendContactList = data.getExtras().getParcelableArrayList("selectarray");
            Depart dpt = listDpt.get(0);
            if (!dpt.getID().equals("0")) {
                dpt = new Depart();
                dpt.setID("0");
                if (sendContactList != null && sendContactList.size() > 0) {
                    dpt.setName(String.format(Locale.CHINA, "已选中联系人：%d 人", sendContactList.size()));
                    dpt.setC(String.format(Locale.CHINA, "%d", sendContactList.size()));
                    listDpt.add(0, dpt);
                }

            } else {
                if (sendContactList != null) {
                    dpt.setName(String.format(Locale.CHINA, "已选中联系人：%d 人", sendContactList.size()));
                    dpt.setC(String.format(Locale.CHINA, "%d", sendContactList.size()));
                }
            }

            adpter.notifyDataSetChanged();
        }
    }

    /**
     * Renders the three row kinds in listDpt: headers ("-1") on gray with no icon and only the
     * name, the summary row ("0") with only its name and no right icon, and groups as name and
     * size separated by a tab. In group mode the right icon shows each row's selected state.
     */
    private class DepartAdapter extends BaseAdapter {
        private List<Depart> list;
        private LayoutInflater infater;
        private Context context;

        public DepartAdapter(List<Depart> list, Context context) {
            this.list = list;
            this.infater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Depart dpt = list.get(position);
            boolean isHeader = dpt.getID().equals("-1");
            // A new row is inflated on every call and all styling is set afresh, so nothing
            // carries over from an earlier row.
            convertView = infater.inflate(R.layout.item_opreate, null, false);

            ViewHolder holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.item_opreate_layout);
            holder.layout.setBackgroundColor(getResources().getColor(
                    R.color.white));
            holder.headImg = (ImageView) convertView
                    .findViewById(R.id.item_opr_head_img);
            holder.headImg.setImageResource(R.drawable.changepwd);
            holder.Title = (TextView) convertView
                    .findViewById(R.id.item_opr_txt);
            holder.rightImg = (ImageView) convertView.findViewById(R.id.item_opr_down_img);

            if (isGroup) {
                holder.rightImg.setImageDrawable(dpt.isSelected() ? context.getResources()
                        .getDrawable(R.drawable.address_list_select) :
                        context.getResources().getDrawable(R.drawable.address_list_select_nor));
            }

            String title = String.format("%s\t%s人", dpt.getName(), dpt.getC());

            holder.Title.setText(title);

            if (dpt.getID().equals("0")) {
                holder.rightImg.setVisibility(View.INVISIBLE);
                holder.Title.setText(dpt.getName());
            }

            if (isHeader) {
                holder.layout.setBackgroundColor(getResources().getColor(
                        R.color.gray1));
                holder.headImg.setVisibility(View.GONE);

                // In group mode the header keeps its selection icon, so selecting a whole category
                // is visible on the header.
                if (!isGroup) {
                    holder.rightImg.setVisibility(View.INVISIBLE);
                }

                holder.Title.setText(dpt.getName());
            }

            convertView.setTag(holder);

            return convertView;
        }

        /**
         * Holds the row's views; stored as the row's tag.
         */
        public final class ViewHolder {

            public TextView Title;
            public ImageView headImg;
            public ImageView rightImg;
            public LinearLayout layout;
        }
    }

}
