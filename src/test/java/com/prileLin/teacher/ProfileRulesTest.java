/*
 * Feeds each form one invalid input after another in the same activity and checks the message each
 * one gives. Password failures appear as toasts and profile failures as alert-dialog messages.
 * Afterwards the test waits, then confirms that no screen was started and that the server data
 * still holds the original password and phone.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks of the password and profile forms: each failing branch says why and sends nothing. */
public class ProfileRulesTest extends AppTestBase {

	@Test
	public void passwordChecksInOrder() throws Exception {
		login();
		ModifyPassActivity a = Robolectric.buildActivity(ModifyPassActivity.class, new Intent()).setup().get();
		// Each row holds the old password, the new one, the repeat, and the expected toast. The
		// rows follow the order of the checks: a field is empty, the old password is wrong, the
		// new one equals the old, and the repeat differs.
		String[][] cases = {
				{ "123456", "654321", "", "请填写原密码、新密码、重复新密码！" },
				{ "111111", "654321", "654321", "原密码填写错误！" },
				{ "123456", "123456", "123456", "原密码与新密码不能一致！" },
				{ "123456", "654321", "654320", "新密码与重复密码不一致！" } };
		for (String[] c : cases) {
			((EditText) a.findViewById(R.id.modify_txtOldPin)).setText(c[0]);
			((EditText) a.findViewById(R.id.modify_txtNewPin)).setText(c[1]);
			((EditText) a.findViewById(R.id.modify_txtRepeatPin)).setText(c[2]);
			a.findViewById(R.id.modify_btnSave).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// The pause and the idle give any request that went out time to reach the server before
		// its data is checked.
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("123456", server.data().getAsJsonArray("Teachers").get(0).getAsJsonObject().get("Pwd").getAsString());
	}

	@Test
	public void profileChecksEmailAndPhone() throws Exception {
		login();
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup().get();
		EditText email = a.findViewById(R.id.userInfo_txtPersonEmail);
		EditText phone = a.findViewById(R.id.userInfo_txtPersonPhone);
		waitFor(() -> email.getText().length() > 0);
		// Each row holds the email, the phone and the expected message. The last row shows that an
		// empty email passes, while a phone number starting with 2 is rejected.
		String[][] cases = {
				{ "wang@school", "13800000002", "请输入正确的邮箱地址！" },
				{ "", "", "请输入手机号码！" },
				{ "wang@school.cn", "1380000000", "手机号码格式不正确！" },
				{ "", "23800000002", "手机号码格式不正确！" } };
		for (String[] c : cases) {
			email.setText(c[0]);
			phone.setText(c[1]);
			a.findViewById(R.id.userInfo_btnSave).performClick();
			assertEquals(c[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals("13800000001",
				server.data().getAsJsonArray("Teachers").get(0).getAsJsonObject().get("MobilePhone").getAsString());
	}
}
