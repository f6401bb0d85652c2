/*
 * Covers the checks on the login path. Empty fields are refused before any request. Reply fields
 * land on the User, and an AppToken mismatch ends the login. Empty replies are retried, and
 * UpdateVersionTask compares versions. Tests edit server data before logging in. One test puts a
 * counting server on the school server's port and restarts the real one in finally so later tests
 * find it. Flags gathers EventBus messages so versionCheck can wait for the task's result.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import EventBus.EventBase;
import Http.DES;
import Http.HttpHelper;
import Model.User;
import Model.UserDao;
import SelvoRo.UpdateVersionTask;
import de.greenrobot.event.EventBus;

/** LoginTask's reply and its failures, the AppToken check, and the version check. */
public class LoginRulesTest extends AppTestBase {

	@Test
	public void emptyFieldsAreRefusedAndTheReplyIsReadByPosition() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With the account empty the account prompt shows; with only the account filled the
		// password prompt shows.
		a.findViewById(R.id.login_login_btn).performClick();
		assertEquals("请输入账号！", LoginJobTest.alertText());
		((EditText) a.findViewById(R.id.login_user_edit)).setText("teacher1");
		a.findViewById(R.id.login_login_btn).performClick();
		assertEquals("请输入密码", LoginJobTest.alertText());
		waitFor(() -> true);
		// Neither refusal started another screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Blank SLevel and HeadImg on the first teacher show empty reply fields stored as ""
		// rather than null.
		JsonObject t = server.data().getAsJsonArray("Teachers").get(0).getAsJsonObject();
		t.addProperty("SLevel", "");
		t.addProperty("HeadImg", "");
		t.addProperty("SCase", "APP_Exam");
		User u = login();
		assertEquals("王老师", u.getTrueName());
		assertEquals("班主任", u.getRoleName());
		assertEquals("S001", u.getSchoolNO());
		assertEquals("", u.getsLevel());
		assertEquals("", u.getHeadImageUrl());
		assertEquals("APP_Exam", u.getSCase());
		assertEquals("1001", u.getUserid());
		assertEquals("teacher1", u.getLoginName());
		assertEquals("13800000001", u.getMobilePhone());
		assertEquals("wang@school.cn", u.getEmail());
		// Past its first three characters, IdDes decodes to the login pairs. Only the prefix up to
		// sNow= is compared, as the time after it varies.
		assertTrue(DES.decodeHex(u.getIdDes().substring(3)).startsWith("Login=teacher1@@@Pwd=123456@@@IsAutoLogin=0@@@sNow="));
		assertEquals("TK1001", HttpHelper.getPreferences("AppToken", app()));
	}

	@Test
	public void anotherSavedAppTokenEndsTheLoginUntilItIsTypedAgain() throws Exception {
		// A token already saved that differs from the one this login gets.
		HttpHelper.setPreferences("AppToken", "TK-OTHER-PHONE", app());
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText pwd = a.findViewById(R.id.login_passwd_edit);
		((EditText) a.findViewById(R.id.login_user_edit)).setText("teacher1");
		pwd.setText("123456");
		a.findViewById(R.id.login_login_btn).performClick();
		waitFor(() -> "登陆已失效，请重新登陆！".equals(LoginJobTest.alertText()));
		// The mismatch clears the password field, empties the saved token, saves no user and keeps
		// the screen open.
		assertEquals("", pwd.getText().toString());
		assertEquals("", HttpHelper.getPreferences("AppToken", a));
		assertNull(new UserDao(a).getUser());
		assertFalse(a.isFinishing());

		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		pwd.setText("123456");
		// The second try succeeds, as the saved token was emptied by the first.
		a.findViewById(R.id.login_login_btn).performClick();
		waitFor(a::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyRepliesAreRetriedAFewTimesThenShownAsANetworkError() throws Exception {
		// The school server stops so the counting server can bind the same DEFAULT_PORT; it
		// answers 200 with no body.
		server.stop();
		java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
		com.sun.net.httpserver.HttpServer empty = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress("127.0.0.1", schoolserver.SchoolServer.DEFAULT_PORT), 0);
		empty.createContext("/", ex -> {
			asked.incrementAndGet();
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		empty.start();
		try {
			LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// The login screen runs a version check when it opens; the counter is reset after it
			// so only login requests count.
			waitFor(AppTestBase::tasksDone); // the version check
			asked.set(0);
			((EditText) a.findViewById(R.id.login_user_edit)).setText("teacher1");
			((EditText) a.findViewById(R.id.login_passwd_edit)).setText("123456");
			a.findViewById(R.id.login_login_btn).performClick();
			waitFor(() -> a.getString(R.string.str_wiFiError).equals(LoginJobTest.alertText()));
			assertEquals(4, asked.get()); // the first try and three more
			assertFalse(a.isFinishing());
		} finally {
			empty.stop(0);
			startSchoolServer();
		}
	}

	/**
	 * Subscribes to EventBus through the onEventMainThread method name and keeps each EventBase
	 * message in arrival order.
	 */
	public static class Flags {
		final List<String> got = new ArrayList<>();

		public void onEventMainThread(EventBase e) {
			got.add(e.getMsg());
		}
	}

	/** Runs the version check against the server's version; returns the message it posts. */
	String versionCheck(Activity host, String serverVersion) throws Exception {
		// Sets the version the server's App record reports.
		server.data().getAsJsonObject("App").addProperty("AppVersion", serverVersion);
		Flags flags = new Flags();
		EventBus.getDefault().register(flags);
		// The task posts one of the two given messages, "UPDATE" or "NO_UPDATE".
		new UpdateVersionTask(host, "UPDATE", "NO_UPDATE").execute();
		waitFor(() -> !flags.got.isEmpty());
		// Unregistered once a message arrives, so each check reads only its own result.
		EventBus.getDefault().unregister(flags);
		return flags.got.get(0);
	}

	@Test
	public void onlyAHigherVersionCodeIsAnUpdateAndAMalformedOneIsReported() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// "1" and "0" are not above the app's version code (1 per the About dialog), so neither is
		// an update.
		assertEquals("NO_UPDATE", versionCheck(host, "1"));
		assertEquals("NO_UPDATE", versionCheck(host, "0"));
		// Neither of those checks showed a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// "1.1" is not a whole version code: the result is NO_UPDATE and a format alert shows.
		assertEquals("NO_UPDATE", versionCheck(host, "1.1"));
		waitFor(() -> "服务端版本格式不正确，请检查服务端最新版本号".equals(LoginJobTest.alertText()));
		// "10" is higher, so UPDATE is posted and the update dialog appears.
		assertEquals("UPDATE", versionCheck(host, "10"));
		assertEquals("检测到有新版本,是否需要更新?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
