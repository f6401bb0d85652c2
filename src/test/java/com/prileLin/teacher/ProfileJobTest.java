/*
 * Drives the profile and password screens against the test server and checks what they stored by
 * reading the server's JSON data directly. The profile test loads the teacher's fields, saves
 * edits, and checks that the push registration in Apps moves to the new phone number. It then
 * uploads a camera picture as the avatar and confirms the destroyed screen is off EventBus. The
 * password test expects a logout to LoginActivity with only the account filled in, the new
 * password on the server, and the registration dropped until the next login.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** Jobs 13 and 14: the profile screen and the password change. */
public class ProfileJobTest extends AppTestBase {

	/**
	 * The first Teachers entry is treated as the teacher1 account that login() signs in.
	 */
	private JsonObject teacher() {
		return server.data().getAsJsonArray("Teachers").get(0).getAsJsonObject();
	}

	@Test
	public void profileSavesEditsReRegistersAndChangesAvatar() throws Exception {
		login();
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup();
		UserInfoActivity a = c.get();
		EditText email = a.findViewById(R.id.userInfo_txtPersonEmail);
		// The fields are filled asynchronously from the server, and a non-empty email shows the
		// load has finished.
		waitFor(() -> email.getText().length() > 0);
		assertEquals("王老师", ((TextView) a.findViewById(R.id.userInfo_txtPersonName)).getText().toString());
		assertEquals("高级教师", ((TextView) a.findViewById(R.id.userInfo_txtPersonLevel)).getText().toString());
		assertEquals("wang@school.cn", email.getText().toString());
		assertEquals("13800000001", ((EditText) a.findViewById(R.id.userInfo_txtPersonPhone)).getText().toString());

		email.setText("new@school.cn");
		((EditText) a.findViewById(R.id.userInfo_txtPersonPhone)).setText("13800000009");
		a.findViewById(R.id.txtPersonLessonLayout).performClick();
		// Item 4 of the lesson-notice dialog is the 15-minute choice, which is saved as "15" in
		// ULessonNotice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("15分钟", ((TextView) a.findViewById(R.id.userInfoLessonTxtShow)).getText().toString());
		a.findViewById(R.id.userInfo_btnSave).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject t = teacher();
		assertEquals("new@school.cn", t.get("Email").getAsString());
		assertEquals("13800000009", t.get("MobilePhone").getAsString());
		assertEquals("15", t.get("ULessonNotice").getAsString());
		// Apps is keyed by phone number. Saving the new phone removes the 13800000001 key and
		// stores the same token under 13800000009.
		JsonObject apps = server.data().getAsJsonObject("Apps");
		assertFalse(apps.has("13800000001"));
		assertEquals("Tteacher1", apps.getAsJsonObject("13800000009").get("Token").getAsString());

		// avatar: camera picture, uploaded at once
		ShadowToast.reset();
		// Item 0 of the avatar dialog is the camera, whose result carries the picture as a "data"
		// bitmap extra.
		a.findViewById(R.id.img_userInfo_Face).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, data);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String head = teacher().get("HeadImg").getAsString();
		// The server names the stored picture with a .jpeg suffix and writes it under files/head
		// next to its data file.
		assertTrue(head.endsWith(".jpeg"));
		assertTrue(Files.size(dataFile.getParent().resolve("files/head/" + head)) > 0);
		// The avatar upload leaves the phone number saved just before unchanged.
		assertEquals("13800000009", teacher().get("MobilePhone").getAsString());

		// closed, the screen takes no more events
		c.pause().stop().destroy();
		// Destroying the screen must unregister it from EventBus.
		assertFalse(EventBus.getDefault().isRegistered(a));
	}

	@Test
	public void passwordChangeLogsOutAndServerTakesTheNewPassword() throws Exception {
		login();
		ModifyPassActivity a = Robolectric.buildActivity(ModifyPassActivity.class, new Intent()).setup().get();
		((EditText) a.findViewById(R.id.modify_txtOldPin)).setText("123456");
		((EditText) a.findViewById(R.id.modify_txtNewPin)).setText("654321");
		((EditText) a.findViewById(R.id.modify_txtRepeatPin)).setText("654321");
		a.findViewById(R.id.modify_btnSave).performClick();
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("密码修改成功！请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", teacher().get("Pwd").getAsString());
		// Changing the password removes the device's registration under the old phone key.
		assertFalse(server.data().getAsJsonObject("Apps").has("13800000001"));

		// back on the login form: only the account is filled; the new password logs in
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
		waitFor(() -> "teacher1".equals(((EditText) login.findViewById(R.id.login_user_edit)).getText().toString()));
		// The password is not prefilled after the change. Only the account name is restored.
		assertEquals("", ((EditText) login.findViewById(R.id.login_passwd_edit)).getText().toString());
		((EditText) login.findViewById(R.id.login_passwd_edit)).setText("654321");
		login.findViewById(R.id.login_login_btn).performClick();
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// Logging in with the new password registers the device again under 13800000001.
		assertTrue(server.data().getAsJsonObject("Apps").has("13800000001"));
	}
}
