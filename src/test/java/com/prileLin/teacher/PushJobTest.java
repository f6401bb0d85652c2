/*
 * Simulates push notifications by broadcasting each push library's intent action to the app's own
 * package. In the JPush test a message is added to the server data and only its id is pushed. The
 * app must then show the sender on top of the message list, start MainActivity, and store the
 * message and sender in its local SQLite tables. The Aliyun test checks that MainActivity opens
 * with the message list as its current tab.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import Model.DBHelper;
import cn.jpush.android.api.JPushInterface;

/** Jobs 18 and 19: push notifications from JPush and from Aliyun push. */
public class PushJobTest extends ScreenTestBase {

	/**
	 * Runs the query on the app's DBHelper database and returns the first row's first two columns
	 * joined by a space. It fails, with the SQL as the message, when there is no row.
	 */
	private String row(String sql) {
		try (DBHelper db = new DBHelper(app()); Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
			assertTrue(sql, c.moveToFirst());
			return c.getString(0) + " " + c.getString(1);
		}
	}

	private Intent started() {
		// A receiver starts activities from the application context, so they are recorded on the
		// application's shadow, not on an activity's.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void jpushNotificationStoresTheMessageRefreshesTheListAndOpensMain() throws Exception {
		login();
		MsgListActivity msgList = start(MsgListActivity.class, new Intent().putExtra("IsToolClick", true));
		ListView lv = list(msgList, R.id.list_msg_list);
		waitFor(() -> rows(lv) > 0);
		assertNotEquals("刘洋家长", text(row(lv, 0), R.id.item_msg_list_title));

		// a parent writes to the teacher; the server pushes the message id
		JsonObject m = new JsonObject();
		// The pairs are flattened as key, value, and so on. Time is set to now so the message is
		// the newest one.
		String[] kv = { "ID", "18", "From", "2003", "To", "1001", "Title", "刘洋今天发烧了。", "Read", "0", "Isurl", "0",
				"Pageurl", "", "Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) };
		for (int i = 0; i < kv.length; i += 2)
			m.addProperty(kv[i], kv[i + 1]);
		server.data().getAsJsonArray("Messages").add(m);
		// setPackage limits delivery to this app's receivers. The extra JSON carries only the
		// msgid, so the app must fetch the message itself.
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app().getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgid\":\"18\"}"));

		waitFor(() -> rows(lv) > 0 && text(row(lv, 0), R.id.item_msg_list_title).equals("刘洋家长"));
		assertEquals("刘洋今天发烧了。", text(row(lv, 0), R.id.item_msg_list_content));
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("刘洋今天发烧了。 13900000003",
				row("SELECT title, usermobilephone FROM receive_message WHERE msgid = '18' AND loginuserid = '1001'"));
		assertEquals("刘洋家长 13900000003",
				row("SELECT username, usermobilephone FROM send_message_user WHERE studentid = '2003' AND loginuserid = '1001'"));
	}

	@Test
	public void aliyunNotificationOpensMainOnTheMessagesTab() throws Exception {
		login();
		app().sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION).setPackage(app().getPackageName())
				.putExtra(MessageReceiver.EXTRA_TITLE, "新消息").putExtra(MessageReceiver.EXTRA_MAP, "{}"));
		Intent[] main = new Intent[1];
		waitFor(() -> (main[0] = started()) != null);
		MainActivity a = start(MainActivity.class, main[0]);
		// MainActivity hosts its tabs through a LocalActivityManager, and the messages tab is
		// MsgListActivity.
		assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof MsgListActivity);
	}
}
