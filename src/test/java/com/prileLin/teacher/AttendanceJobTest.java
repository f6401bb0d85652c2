/*
 * Robolectric tests of the attendance screen, run against the stub school server that AppTestBase
 * starts on a fresh copy of its data. Each test logs in and opens AttTimeActivity with ATTROOMTIME
 * set to ATTTIME or ATTROOMTIME. It then waits for the list to load and checks row and total texts
 * against the stub data. The static helpers are also used by AttendanceRulesTest. detail follows
 * the next started intent into AttDetialActivity, reads its rows and checks that the closed screen
 * has left the EventBus.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import Http.JsonModel.AttRoom;
import de.greenrobot.event.EventBus;

/** Job 16: attendance by area (with its detail per state) and by dorm room (with the beds of a room). */
public class AttendanceJobTest extends AppTestBase {

	/** AttTimeActivity as OpreateActivity opens it. */
	static ActivityController<AttTimeActivity> open(String kind) {
		// setup drives the activity through create, start and resume before the controller is
		// returned.
		return Robolectric.buildActivity(AttTimeActivity.class, new Intent().putExtra("ATTROOMTIME", kind)).setup();
	}

	static ListView list(Activity a, int id) {
		return a.findViewById(id);
	}

	static View row(ListView lv, int i) {
		// Builds a fresh row view from the adapter with no recycled view, so it reflects the
		// adapter's current data even if the ListView has not laid out.
		return lv.getAdapter().getView(i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the title and the three count fields with single spaces, giving "校门 2人 1人 1人" for the
	 * first area of the first class.
	 */
	static String areaCounts(View row) {
		return text(row, R.id.txtTitle) + " " + text(row, R.id.txtview01) + " " + text(row, R.id.txtview02) + " "
				+ text(row, R.id.txtview03);
	}

	/** The started AttDetialActivity, opened and loaded; its list rows as "title|time|state". */
	String detail(Activity from) throws Exception {
		Intent itt = shadowOf(from).getNextStartedActivity();
		assertEquals(AttDetialActivity.class.getName(), itt.getComponent().getClassName());
		ActivityController<AttDetialActivity> c = Robolectric.buildActivity(AttDetialActivity.class, itt).setup();
		AttDetialActivity d = c.get();
		ListView lv = list(d, R.id.attDetial_listView);
		// Rows arrive after setup returns, so the looper is idled until at least one is present.
		waitFor(() -> lv.getAdapter().getCount() > 0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View r = row(lv, i);
			sb.append(text(r, R.id.txtsafeTitle)).append('|').append(text(r, R.id.txtSafePlace)).append('|')
					.append(text(r, R.id.txtSafeStatus)).append(';');
		}
		// closed, it takes no more events
		c.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(d));
		return sb.toString();
	}

	@Test
	public void areasByClassOpenOneStateOfOneArea() throws Exception {
		login();
		ActivityController<AttTimeActivity> c = open("ATTTIME");
		AttTimeActivity a = c.get();
		ListView lv = list(a, R.id.attTime_listView);
		// The stub data has exactly two areas for the default class.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("校门 2人 1人 1人", areaCounts(row(lv, 0)));
		assertEquals("宿舍楼 0人 2人 1人", areaCounts(row(lv, 1)));
		assertEquals("住校生5人 ,走读1人 ,共6人,请假1人", text(a.getWindow().getDecorView(), R.id.item_Total_txt));

		// two quick class changes: the areas of the last one are shown, not both
		a.findViewById(R.id.btnClass).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		a.findViewById(R.id.btnClass).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("一年级2班", text(a.getWindow().getDecorView(), R.id.item_class_txt));
		// tasksDone waits until both class requests have finished, and the extra idle lets any
		// reply already posted to the main thread run, so a late reply for the first class would
		// show up in the checks below.
		waitFor(AppTestBase::tasksDone);
		waitFor(() -> true);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("校门 1人 0人 1人", areaCounts(row(lv, 0)));
		// Clicking layout3 of the first area row starts the detail screen, which must list one
		// student with an empty time.
		row(lv, 0).findViewById(R.id.layout3).performClick();
		assertEquals("赵磊||未刷卡;", detail(a));

		// closed, the screen's model takes no more events
		AttTimeModel model = ReflectionHelpers.getField(a, "attTimeModel");
		c.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(model));
	}

	@Test
	public void dormRoomsTwoPerRowOpenTheBedsOfARoom() throws Exception {
		login();
		AttTimeActivity a = open("ATTROOMTIME").get();
		ListView lv = list(a, R.id.attTime_listView);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("住校生5人 ,走读1人 ,共6人,归寝3人,请假1人", text(a.getWindow().getDecorView(), R.id.item_Total_txt));

		// Yesterday is picked through the date dialog; the stub data gives five returned students
		// for it, so waiting on that total shows the reload for the new date is done.
		Calendar y = Calendar.getInstance();
		y.add(Calendar.DAY_OF_MONTH, -1);
		a.findViewById(R.id.btnDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(y.get(Calendar.YEAR), y.get(Calendar.MONTH), y.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Calendar months start at 0, hence the plus one, and no zero padding is expected, so a
		// month index of 2 and day 5 give a text ending in -3-5.
		String day = y.get(Calendar.YEAR) + "-" + (y.get(Calendar.MONTH) + 1) + "-" + y.get(Calendar.DAY_OF_MONTH);
		TextView total = a.findViewById(R.id.item_Total_txt);
		waitFor(() -> total.getText().toString().contains("归寝5人"));
		assertEquals(day, text(a.getWindow().getDecorView(), R.id.item_date_txt));
		assertEquals(2, lv.getAdapter().getCount());
		View first = row(lv, 0);
		// Each dorm row holds two rooms side by side, and each cell's tag is its AttRoom.
		View left = first.findViewById(R.id.layout_attroom_left), right = first.findViewById(R.id.layout_attroom_right);
		assertEquals("101", ((AttRoom) left.getTag()).getRoom());
		assertEquals("102", ((AttRoom) right.getTag()).getRoom());
		assertEquals(View.VISIBLE, right.getVisibility());
		// Clicking room 101 opens its beds, one detail row per bed with return time and state.
		left.performClick();
		assertEquals("李明——1|21:00:00|已归;张华——2|21:05:00|已归;", detail(a));
	}
}
