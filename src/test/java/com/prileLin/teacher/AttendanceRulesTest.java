/*
 * Checks how the dorm view of AttTimeActivity pairs rooms into rows, using AttendanceJobTest's
 * static helpers. It first expects three rooms in two rows, with the second row's right cell
 * invisible. It then adds a student in a fourth room straight into the running server's data and
 * reloads by picking the first class again.
 */
package com.prileLin.teacher;

import static com.prileLin.teacher.AttendanceJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import Http.JsonModel.AttRoom;

/** The dorm screen pairs rooms two per row: an odd count leaves the last row with one room. */
public class AttendanceRulesTest extends AppTestBase {

	/**
	 * Renders a row as left room, a bar, then the right room, leaving the right side empty when
	 * its cell is not visible, so room 103 alone gives "103|".
	 */
	private static String rowRooms(ListView lv, int i) {
		View r = row(lv, i), right = r.findViewById(R.id.layout_attroom_right);
		return ((AttRoom) r.findViewById(R.id.layout_attroom_left).getTag()).getRoom() + "|"
				+ (right.getVisibility() == View.VISIBLE ? ((AttRoom) right.getTag()).getRoom() : "");
	}

	@Test
	public void roomsPairTwoPerRow() throws Exception {
		login();
		AttTimeActivity a = open("ATTROOMTIME").get();
		ListView lv = list(a, R.id.attTime_listView);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("101|102", rowRooms(lv, 0));
		assertEquals("103|", rowRooms(lv, 1));
		assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.layout_attroom_right).getVisibility());

		// a fourth room fills the last row
		JsonObject st = new JsonObject();
		for (String[] kv : new String[][] { { "ID", "S9" }, { "Name", "钱多" }, { "Class", "C1" }, { "Room", "104" }, { "Bed", "1" } })
			st.addProperty(kv[0], kv[1]);
		// Editing server.data() in place changes what the next request returns; picking the class
		// again triggers that request.
		server.data().getAsJsonArray("Students").add(st);
		a.findViewById(R.id.btnClass).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> lv.getAdapter().getCount() == 2 && rowRooms(lv, 1).equals("103|104"));
		assertEquals("101|102", rowRooms(lv, 0));
	}
}
