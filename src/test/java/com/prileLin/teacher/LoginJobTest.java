/*
 * Drives LoginActivity against the school server from AppTestBase. One test logs in by typing into
 * the form; the other auto-logs in from a saved user. Both wait for the activity to finish instead
 * of sleeping. They then read the server's "Apps" record to check what the login registered.
 * alertText is also used by LoginRulesTest to read dialog messages.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import Http.HttpHelper;
import Model.UserDao;

/** Jobs 1 and 2: login from the form, and auto-login from the saved user. */
public class LoginJobTest extends AppTestBase {

	/**
	 * Returns null when there is no dialog or the latest one is dismissed, so waitFor conditions
	 * comparing it with a text stay false until that dialog is up.
	 */
	static String alertText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : null;
	}

	@Test
	public void wrongPasswordShowsTheServersMessageThenLoginOpensMain() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText account = a.findViewById(R.id.login_user_edit), pwd = a.findViewById(R.id.login_passwd_edit);
		Button btn = a.findViewById(R.id.login_login_btn);
		account.setText("teacher1");
		pwd.setText("654321");
		btn.performClick();
		// The refused login must leave no saved user behind.
		waitFor(() -> "密码错误".equals(alertText()));
		assertNull(new UserDao(a).getUser());

		// The old dialog is dismissed so it cannot be mistaken for a reply to the second attempt.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		pwd.setText("123456");
		btn.performClick();
		// A successful login finishes the login screen; the started intent carries name, level and
		// school from the reply.
		waitFor(() -> a.isFinishing());
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("王老师", main.getStringExtra("TrueName"));
		assertEquals("高级教师", main.getStringExtra("SLevel"));
		assertEquals("S001", main.getStringExtra("SchoolNO"));
		assertEquals("13800000001", new UserDao(a).getUser().getMobilePhone());
		assertEquals("TK1001", HttpHelper.getPreferences("AppToken", a));
		// The server keys the app record by the user's mobile number and keeps the token and
		// client version the login sent.
		JsonObject app = server.data().getAsJsonObject("Apps").getAsJsonObject("13800000001");
		assertEquals("Tteacher1", app.get("Token").getAsString());
		assertEquals("1.0", app.get("ClientVersion").getAsString());
	}

	@Test
	public void savedUserLogsInByItself() throws Exception {
		// login() leaves a saved user; removing the server's record shows that the auto-login
		// registers the app again.
		login();
		server.data().getAsJsonObject("Apps").remove("13800000001");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Nothing is typed: the screen fills the form from the saved user and logs in by itself.
		waitFor(() -> a.isFinishing());
		assertEquals("teacher1", ((EditText) a.findViewById(R.id.login_user_edit)).getText().toString());
		assertEquals("123456", ((EditText) a.findViewById(R.id.login_passwd_edit)).getText().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.data().getAsJsonObject("Apps").has("13800000001"));
	}
}
