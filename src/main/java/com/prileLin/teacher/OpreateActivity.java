/*
 * Lists the operations available to the user and opens the chosen one. init reads the title,
 * SCase, operation type and ParamDes from the intent, gets the Opreation rows from ProwerManager
 * and binds them to an OpreateAdapter. A tap on a row opens AttTimeActivity for the two attendance
 * entries, or otherwise WebViewActivity with the row's title and URL.
 */
package com.prileLin.teacher;

import Control.TopNav;

import Helper.AppManager;
import Helper.ProwerManager;

import Model.Opreation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class OpreateActivity extends Activity {

    private ListView lvOpreate;
    private OpreateAdapter adapter;
    private List<Opreation> listData;
    private String Title;
    private int opreateType;
    private Context context;
    private String idDes;
    private String SCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opreate);
        context = this;
        AppManager.getAppManager().addActivity(this);
        init();
    }

    @SuppressWarnings("ResourceType")
    private void init() {
        Title = getIntent().getStringExtra("Title");
        SCase = getIntent().getStringExtra("SCase");
        // A missing "Opreate" extra yields 0.
        opreateType = getIntent().getIntExtra("Opreate", 0);
        idDes = getIntent().getStringExtra("ParamDes");

        TopNav topNav = (TopNav) findViewById(R.id.ctrl_TopNav);
        topNav.setTopText(Title);

        lvOpreate = (ListView) findViewById(R.id.listviewOpr);

        lvOpreate.setDivider(new ColorDrawable(Color.GRAY));
        lvOpreate.setDividerHeight(1);
        ProwerManager pm = new ProwerManager(context);

        // The rows depend entirely on SCase, opreateType and idDes, and this screen adds no filtering of
        // its own.
        listData = pm.getProwerModel(SCase, opreateType, idDes);

        adapter = new OpreateAdapter(listData, context);
        lvOpreate.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        lvOpreate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built on this same listData, so the clicked position indexes the
                // row that was shown.
                Opreation opr = listData.get(position);
                Intent itt = new Intent();
                // Rows are routed by comparing their title with two string resources, so a row
                // reaches AttTimeActivity only if its title text equals one of those resources in
                // the current locale; all other rows open as web pages.
                if (opr.getTitle().equals(getResources().getString(R.string.hb_AttTime)) || opr.getTitle().equals(getResources().getString(R.string.hb_AttRoomCount))) {
                    boolean isAttRoom = opr.getTitle().equals(getResources().getString(R.string.hb_AttRoomCount));
                    itt.setClass(context, AttTimeActivity.class);
                    // AttTimeActivity receives "ATTROOMTIME" for the room-count entry and
                    // "ATTTIME" for the attendance-time entry.
                    itt.putExtra("ATTROOMTIME", isAttRoom ? "ATTROOMTIME" : "ATTTIME");
                    startActivity(itt);
                } else {
                    itt.setClass(context, WebViewActivity.class);
                    itt.putExtra("Title", opr.getTitle());
                    itt.putExtra("URL", opr.getUrl());
                    startActivity(itt);
                }
            }

        });

    }
}
