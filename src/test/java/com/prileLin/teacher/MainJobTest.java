/*
 * Exercises MainActivity's tab host and the More tab. The bottom menu swaps the current child
 * activity into ll_main_view. A "notification" intent's MENUID picks the first tab. More offers
 * about, logout and quit, and pressing back twice exits. mainIntent logs in through the real login
 * screen, so MainActivity starts with the extras a login gives. System.exit is caught by a
 * SecurityManager whose checkExit throws, and back reports that as true.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Http.HttpHelper;
import Model.UserDao;
import de.greenrobot.event.EventBus;

/** Jobs 4 (main tabs), 17 (more) and 20 (back key). */
public class MainJobTest extends AppTestBase {

	/** Logs in on the login screen as a user does; returns the intent it opens MainActivity with. */
	static Intent mainIntent(AppTestBase t) throws Exception {
		// Unlike login() from the base, this goes through the form so the intent that opens
		// MainActivity can be captured.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_user_edit)).setText("teacher1");
		((EditText) a.findViewById(R.id.login_passwd_edit)).setText("123456");
		a.findViewById(R.id.login_login_btn).performClick();
		t.waitFor(a::isFinishing);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The tab is the LocalActivityManager's current child activity.
	 */
	static Activity tab(MainActivity m) {
		return m.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void bottomMenuSwitchesTabsAndAnActionPicksTheTab() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class, mainIntent(this)).setup().get();
		LinearLayout view = m.findViewById(R.id.ll_main_view);
		Activity home = tab(m);
		assertTrue(home instanceof MainmiActivity);
		// The home tab's decor view is the body's first child.
		assertSame(home.getWindow().getDecorView(), view.getChildAt(0));

		m.findViewById(R.id.bottomMenu2).performClick();
		assertTrue(tab(m) instanceof MsgListActivity);
		assertSame(tab(m).getWindow().getDecorView(), view.getChildAt(0));
		// the page fills the body, so the list has room for its rows
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(view.getHeight(), tab(m).getWindow().getDecorView().getHeight());
		m.findViewById(R.id.bottomMenu3).performClick();
		assertTrue(tab(m) instanceof MoreActivity);
		// Switching replaces the body's view rather than stacking it: one child remains.
		assertEquals(1, view.getChildCount());

		// (MENUID 2 from a push notification is run by PushJobTest)
		Intent push = new Intent(m, MainActivity.class).setAction("notification").putExtra("MENUID", 3);
		// A notification with MENUID 3 opens on More and passes IsToolClick to that tab.
		MainActivity n = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		assertTrue(tab(n) instanceof MoreActivity);
		assertTrue(tab(n).getIntent().getBooleanExtra("IsToolClick", false));
	}

	@Test
	public void moreShowsAboutQuitsAfterAskingAndLogsOut() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent(this)).setup();
		MainActivity m = main.get();
		Activity home = tab(m);
		m.findViewById(R.id.bottomMenu3).performClick();
		MoreActivity more = (MoreActivity) tab(m);
		ListView list = more.findViewById(R.id.list_more_list);
		// Rows are built so performItemClick can find them; row 1 is About, row 0 is logout.
		shadowOf(list).populateItems();

		shadowOf(list).performItemClick(1);
		assertEquals("教师端\n版本号：1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		more.findViewById(R.id.btn_more_quit).performClick();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出程序吗？", shadowOf(quit).getMessage().toString());
		// The negative button keeps the app; dialog clicks only take effect once the looper idles.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(more.isFinishing());

		assertTrue(server.data().getAsJsonObject("Apps").has("13800000001"));
		// with the server down, logout ends with the network error and the user stays logged in
		server.stop();
		// Row 0 is logout.
		shadowOf(list).performItemClick(0);
		waitFor(() -> app().getString(R.string.str_wiFiError).equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog is closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(more.isFinishing());
		startSchoolServer();
		// With the server back, the same row logs out fully.
		shadowOf(list).performItemClick(0);
		waitFor(more::isFinishing);
		// Logout removes the server's app record, the saved user and the saved token, then opens
		// login with LOGING_OUT set.
		assertFalse(server.data().getAsJsonObject("Apps").has("13800000001"));
		assertNull(new UserDao(more).getUser());
		assertEquals("", HttpHelper.getPreferences("AppToken", more));
		Intent login = shadowOf(m).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("LOGING_OUT", false));
		// closing the main screen closes its tabs, which then take no more events
		main.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(home));
		assertFalse(EventBus.getDefault().isRegistered(more));

		// A More started on its own: the positive quit button finishes it.
		MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
		again.findViewById(R.id.btn_more_quit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
	}

	/** Presses back on the activity (its onKeyDown: a tab's TopNav would take the key first under Robolectric); true when the app then called System.exit. */
	static boolean back(Activity a) {
		// checkExit's SecurityException is how a System.exit call shows up here; any other outcome
		// returns false.
		try {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return false;
		} catch (SecurityException exit) {
			return true;
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsFromLoginMainAndMessagesTab() throws Exception {
		SecurityManager old = System.getSecurityManager();
		// Every permission is allowed except exit, which throws instead of ending the test JVM;
		// the old manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// The first back only shows a toast and keeps the screen; the second, moments later,
			// exits.
			assertFalse(back(login));
			assertEquals("再点一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(login.isFinishing());
			assertTrue(back(login));
			assertTrue(login.isFinishing());

			// The main screen has its own toast text for the first back.
			MainActivity m = Robolectric.buildActivity(MainActivity.class, mainIntent(this)).setup().get();
			assertFalse(back(m));
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertTrue(back(m));
			assertTrue(m.isFinishing());

			Intent push = new Intent(m, MainActivity.class).setAction("notification").putExtra("MENUID", 2);
			MainActivity n = Robolectric.buildActivity(MainActivity.class, push).setup().get();
			Activity msgs = tab(n);
			// Back on the messages tab shows a toast of its own: three toasts in all, one per
			// screen.
			assertFalse(back(msgs));
			assertEquals(3, ShadowToast.shownToastCount());
			assertFalse(n.isFinishing());
			back(msgs);
			// The second back from the tab finishes the main activity hosting it.
			assertTrue(n.isFinishing());
		} finally {
			System.setSecurityManager(old);
		}
	}
}
