package com.prileLin.teacher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Screen helpers of the message and class-circle tests: start activities, hand results back, read lists. */
public abstract class ScreenTestBase extends AppTestBase {

	private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Starts an activity with the intent the app built. */
	<T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(c.get(), c);
		return c.get();
	}

	/** Hands a finished activity's result to the one that started it, and destroys it as the system does. */
	void handBack(Activity from, Activity to, Intent started) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		controllers.get(from).pause().stop().destroy();
	}

	/** Brings an activity back to the front when the screen it opened closes. */
	void returnTo(Activity a) {
		controllers.get(a).pause().resume();
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Calls the list's pull-down or pull-up listener, as the gesture does. */
	static void pull(PullToRefreshListView p, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(p);
		if (up)
			l.onPullUpToRefresh(p);
		else
			l.onPullDownToRefresh(p);
	}

	/** Taps the grid's add cell, picks "gallery" and returns a small picture file of one colour from the gallery. */
	static void addGalleryPicture(Activity a, GridView grid, int color) throws Exception {
		File png = File.createTempFile("pic", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pickFromGallery(a, grid, png);
	}

	/** Taps the grid's add cell, picks "gallery" and returns the file from the gallery. */
	static void pickFromGallery(Activity a, GridView grid, File file) {
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
