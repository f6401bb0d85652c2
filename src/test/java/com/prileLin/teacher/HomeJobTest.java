/*
 * Robolectric tests of the home tab inside MainActivity and of the operation lists its tiles open.
 * The first test checks the greeting, the sixteen tiles in TILES order and the loaded avatar. It
 * also checks that a camera photo is uploaded as the new avatar, both on the server and in the
 * saved user. The second test follows tiles through OpreateActivity to the WebViewActivity or
 * AttTimeActivity intent they start. It also fetches some pages straight from the stub server over
 * HTTP.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import Model.UserDao;

/** Jobs 5 (home) and 6 (operations). */
public class HomeJobTest extends AppTestBase {

	/**
	 * Expected tile ids in order; each tile view's id is the string resource of its title, which
	 * is why findViewById is called with R.string ids below.
	 */
	static final int[] TILES = { R.string.hb_info, R.string.hb_schedule, R.string.hb_contactAddress, R.string.hb_moneyDetial,
			R.string.hb_bank, R.string.hb_homework, R.string.hb_askLeave, R.string.hb_safeSchool, R.string.hb_studyScore,
			R.string.hb_fix, R.string.hb_baoGuo, R.string.hb_classcircle, R.string.hb_personInfo, R.string.hb_changePwd,
			R.string.hb_contactUs, R.string.hb_schoolintro };

	/**
	 * Set by home, so tests can read the intents that tabs start through this parent activity.
	 */
	MainActivity main;

	MainmiActivity home() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class, MainJobTest.mainIntent(this)).setup().get();
		return (MainmiActivity) MainJobTest.tab(main);
	}

	/**
	 * Reads the whole body at a URL as UTF-8 text over a plain connection, outside the app.
	 */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void homeShowsNameTilesAndAvatarAndUploadsANewOne() throws Exception {
		MainmiActivity h = home();
		assertEquals("王老师 高级教师", ((TextView) h.findViewById(R.id.txtInfo)).getText().toString());
		RelativeLayout tiles = h.findViewById(R.id.layoutHomeButtns);
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < tiles.getChildCount(); i++) {
			ids.add(tiles.getChildAt(i).getId());
			assertEquals(h.getString(ids.get(i)), ((TextView) tiles.getChildAt(i).findViewById(R.id.txtHBTitle)).getText().toString());
			// the tile's content gets a real height
			assertTrue(((ViewGroup) tiles.getChildAt(i)).getChildAt(0).getLayoutParams().height > 0);
		}
		assertEquals(Arrays.stream(TILES).boxed().toList(), ids);
		ImageView face = h.findViewById(R.id.img_Face);
		// Waiting for a bitmap 16 pixels wide tells the downloaded avatar apart from whatever the
		// view showed before.
		waitFor(() -> face.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 16);

		face.performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("拍照", "从相册选择", "取消"), Arrays.asList(shadowOf(pick).getItems()).stream().map(String::valueOf).toList());
		shadowOf(pick).clickOnItem(0);
		// The camera is started for a result by MainActivity, the tab's parent, so its shadow
		// records the intent.
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The result carries this bitmap under the extra key data, the key the capture action uses
		// for its small photo.
		Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		// the tab's result goes to MainActivity under the tab's id, as ActivityThread hands it on
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult", from(String.class, "MainmiActivity"),
				from(int.class, camera.requestCode), from(int.class, Activity.RESULT_OK),
				from(Intent.class, new Intent().putExtra("data", photo)), from(android.app.ComponentCaller.class, null),
				from(String.class, "ACTIVITY_RESULT"));
		// The server's data is a live object, so the first teacher's HeadImg changes once the
		// upload is stored; the wait ends when it no longer names the starting file.
		JsonObject teacher = server.data().getAsJsonArray("Teachers").get(0).getAsJsonObject();
		waitFor(() -> !teacher.get("HeadImg").getAsString().equals("t1001.png"));
		String name = teacher.get("HeadImg").getAsString();
		// The new name is digits followed by .jpeg, and its file must be non-empty under
		// files/head beside the data file.
		assertTrue(name.matches("\\d+\\.jpeg"));
		assertTrue(Files.size(dataFile.resolveSibling("files/head/" + name)) > 0);
		// The saved user's avatar URL must become the server's image path for that new name.
		waitFor(() -> new UserDao(h).getUser().getHeadImageUrl().equals("http://127.0.0.1:18080/img/head/" + name));
	}

	/** Opens the list of the tile's operations and clicks its row; returns the intent that row starts. */
	Intent operation(MainmiActivity h, int tile, String title, int row, String... rows) {
		h.findViewById(R.id.layoutHomeButtns).findViewById(tile).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(title, list.getStringExtra("Title"));
		OpreateActivity o = Robolectric.buildActivity(OpreateActivity.class, list).setup().get();
		ListView lv = o.findViewById(R.id.listviewOpr);
		// populateItems lays out the list so its row views exist to be read.
		shadowOf(lv).populateItems();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++)
			shown.add(((TextView) lv.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
		assertEquals(Arrays.asList(rows), shown);
		// The row click makes OpreateActivity start its target; the intent is returned without
		// launching it.
		shadowOf(lv).performItemClick(row);
		return shadowOf(o).getNextStartedActivity();
	}

	static void assertWeb(Intent web, String title, String url) {
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(title, web.getStringExtra("Title"));
		assertEquals(url, web.getStringExtra("URL"));
	}

	@Test
	public void tilesOpenOperationsThenTheirPages() throws Exception {
		MainmiActivity h = home();
		// The saved user's IdDes is used as the query string of the web operation URLs.
		String id = new UserDao(h).getUser().getIdDes();
		Intent web = operation(h, R.string.hb_bank, "德育银行", 0, "学生积分", "班级积分", "宿舍积分", "学生积分查询", "班级积分查询",
				"宿舍积分查询", "学生积分统计", "班级积分统计", "宿舍积分统计");
		assertWeb(web, "学生积分", "http://127.0.0.1:18080/web/EB_STU?" + id);
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		// The shadow records the URL the WebView loaded, showing the activity passed the URL extra
		// on.
		assertEquals(web.getStringExtra("URL"), shadowOf((android.webkit.WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
		// The page is fetched directly and must greet the logged-in teacher by name and role.
		assertTrue(page(web.getStringExtra("URL")).contains("王老师 班主任"));

		// Row 1 of the safe-school list opens the dorm view and row 0 the area view, as the
		// ATTROOMTIME extra shows.
		Intent att = operation(h, R.string.hb_safeSchool, "平安校园", 1, "考勤统计", "宿舍考勤");
		assertEquals(AttTimeActivity.class.getName(), att.getComponent().getClassName());
		assertEquals("ATTROOMTIME", att.getStringExtra("ATTROOMTIME"));
		assertEquals("ATTTIME", operation(h, R.string.hb_safeSchool, "平安校园", 0, "考勤统计", "宿舍考勤").getStringExtra("ATTROOMTIME"));

		// Homework and the school introduction start their web pages straight from the tile, with
		// no operation list in between.
		h.findViewById(R.id.layoutHomeButtns).findViewById(R.string.hb_homework).performClick();
		assertWeb(shadowOf(main).getNextStartedActivity(), "布置作业", "http://127.0.0.1:18080/web/SchWorkMy?" + id);
		h.findViewById(R.id.layoutHomeButtns).findViewById(R.string.hb_schoolintro).performClick();
		// The school introduction URL carries SchoolNO S001 rather than the user's IdDes.
		assertWeb(shadowOf(main).getNextStartedActivity(), "学校简介", "http://127.0.0.1:18080/Wap/NewsIndex?SchoolNO=S001");
		assertTrue(page("http://127.0.0.1:18080/Wap/NewsIndex?SchoolNO=S001").contains("实验中学"));
	}
}
