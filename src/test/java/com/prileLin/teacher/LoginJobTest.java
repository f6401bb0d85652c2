package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import Model.UserDao;

public class LoginJobTest extends AppTestBase {

	@Test
	public void loginOpensMainWithTheSavedUser() throws Exception {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity a = c.get();
		waitFor(() -> true);
		((EditText) a.findViewById(R.id.login_user_edit)).setText("teacher1");
		((EditText) a.findViewById(R.id.login_passwd_edit)).setText("123456");
		((Button) a.findViewById(R.id.login_login_btn)).performClick();
		waitFor(() -> shadowOf(a).getNextStartedActivity() != null || a.isFinishing());
		assertEquals("teacher1", new UserDao(a).getUser().getLoginName());
	}
}
