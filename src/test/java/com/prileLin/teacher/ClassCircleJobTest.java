/*
 * One long Robolectric scenario through the class circle against the stub server. It loads the
 * first page of posts, tries a reload with the server stopped, opens a picture, and has a second
 * like refused. It then pages to the end, comments, switches class and sends a new post with
 * pictures. Checks are made on the screen's views, on the server's JSON data through post, and on
 * files the server wrote beside its data file. The steps run in order, since later ones read rows
 * and state left by earlier ones.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.File;

/** Job 12: the class circle. */
public class ClassCircleJobTest extends ScreenTestBase {

	/**
	 * Scans the server's live Posts array and returns the first post whose field key equals value,
	 * or null when none does.
	 */
	JsonObject post(String key, String value) {
		for (JsonElement e : server.data().getAsJsonArray("Posts"))
			if (e.getAsJsonObject().get(key).getAsString().equals(value))
				return e.getAsJsonObject();
		return null;
	}

	@Test
	public void classCircleShowsPostsTakesALikeOnceACommentAndANewPostWithPictures() throws Exception {
		login();
		ClassCircleActivity circle = start(ClassCircleActivity.class, new Intent());
		ListView lv = list(circle, R.id.class_circle_listView);
		waitFor(() -> rows(lv) == 2);
		assertEquals("一年级1班", text(circle, R.id.item_header_txt));
		View first = row(lv, 0);
		assertEquals("今天的运动会，同学们都很棒！", text(first, R.id.txt_item_speakContent));
		assertEquals("李明家长,张华家长", text(first, R.id.txt_item_lovePerson));
		assertEquals("李明家长:", ((TextView) ((LinearLayout) first.findViewById(R.id.commentLayout)).getChildAt(0)).getText().toString());
		// with the server down, a reload says so and keeps the posts
		server.stop();
		pull(circle.findViewById(R.id.class_circle_listView), false);
		waitFor(() -> app().getString(R.string.str_wiFiError).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(lv));
		// Restarted on the same data file, so later steps see the same posts.
		startSchoolServer();

		// tapping the second picture opens it
		GridView imgs = first.findViewById(R.id.img_item_view);
		assertEquals(2, imgs.getAdapter().getCount());
		// Position 1 is the second picture; the started intent must carry every picture URL of the
		// post plus that index.
		imgs.performItemClick(null, 1, 1);
		Intent open = shadowOf(circle).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("imageposition", -1));
		assertEquals("http://127.0.0.1:18080/img/zone/p2.png", open.getStringArrayExtra("images")[1]);
		ImageView big = start(ImageDetailActivity.class, open).findViewById(R.id.image_detail_img);
		waitFor(() -> big.getDrawable() != null);

		// like the second post, then once more
		row(lv, 1).findViewById(R.id.btn_item_good).performClick();
		waitFor(() -> text(row(lv, 1), R.id.txt_item_lovePerson).equals("王老师"));
		// A second click on the same post only raises the already-liked dialog, so exactly one
		// like is stored on the server.
		row(lv, 1).findViewById(R.id.btn_item_good).performClick();
		assertEquals("您已经点过赞！", alert());
		// Likes are kept in the post's Comments0 array and comments in Comments1.
		JsonArray likes = post("ID", "2").getAsJsonArray("Comments0");
		assertEquals(1, likes.size());
		assertEquals("王老师", likes.get(0).getAsJsonObject().get("CommentPerson").getAsString());

		// page to the end, then comment on the first post
		pull(circle.findViewById(R.id.class_circle_listView), true);
		waitFor(() -> "没有班级圈数据了".equals(ShadowToast.getTextOfLatestToast()));
		first.findViewById(R.id.btn_item_commment).performClick();
		CommentActivity comment = start(CommentActivity.class, shadowOf(circle).getNextStartedActivity());
		// An empty comment is refused with a toast before anything is sent.
		comment.findViewById(R.id.comm_btnSpeak).performClick();
		assertEquals(app().getString(R.string.str_speakPlease), ShadowToast.getTextOfLatestToast());
		((EditText) comment.findViewById(R.id.comm_edittext)).setText("照片真好看");
		comment.findViewById(R.id.comm_btnSpeak).performClick();
		waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The new comment is the second entry of the first post's Comments1, after the one already
		// in the stub data.
		JsonObject c = post("ID", "1").getAsJsonArray("Comments1").get(1).getAsJsonObject();
		assertEquals("王老师", c.get("CommentPerson").getAsString());
		assertEquals("照片真好看", c.get("CommentContent").getAsString());
		// back on the circle, page 1 is shown again with the new comment
		returnTo(circle);
		waitFor(() -> rows(lv) == 2 && ((LinearLayout) row(lv, 0).findViewById(R.id.commentLayout)).getChildCount() == 4);

		// pick the other class
		circle.findViewById(R.id.TopLayout).performClick();
		// Item 1 of the class dialog is the second class, which has a single post.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> rows(lv) == 1);
		assertEquals("一年级2班", text(circle, R.id.item_header_txt));
		assertEquals("二班的手工作品展。", text(row(lv, 0), R.id.txt_item_speakContent));

		// the post screen left without sending takes no more events
		circle.findViewById(R.id.imgBtn_ctrl_top_nav_add).performClick();
		Intent toSpeak = shadowOf(circle).getNextStartedActivity();
		SpeakActivity left = start(SpeakActivity.class, toSpeak);
		left.finish();
		handBack(left, circle, toSpeak);
		assertFalse(EventBus.getDefault().isRegistered(left));

		// a new post with two pictures in that class; a picked file that can't be opened is not added
		circle.findViewById(R.id.imgBtn_ctrl_top_nav_add).performClick();
		SpeakActivity speak = start(SpeakActivity.class, shadowOf(circle).getNextStartedActivity());
		GridView grid = speak.findViewById(R.id.speak_gridView);
		// Creating then deleting a temp file yields a path that does not exist; picking it must
		// leave the grid count at one.
		File gone = File.createTempFile("gone", ".png");
		gone.delete();
		pickFromGallery(speak, grid, gone);
		assertEquals(1, grid.getAdapter().getCount());
		addGalleryPicture(speak, grid, Color.RED);
		addGalleryPicture(speak, grid, Color.RED);
		((EditText) speak.findViewById(R.id.speak_editText)).setText("手工课");
		speak.findViewById(R.id.btn_ctrl_top_nav_submit).performClick();
		waitFor(speak::isFinishing);
		JsonObject p = post("TextContent", "手工课");
		// The post is filed under C2, the class picked just before.
		assertEquals("C2", p.get("ClassID").getAsString());
		// ImageContent lists the stored picture names joined by commas, and each one must exist
		// under files/zone beside the data file.
		String[] names = p.get("ImageContent").getAsString().split(",");
		assertEquals(2, names.length);
		for (String n : names)
			assertTrue(n, new File(dataFile.getParent().toFile(), "files/zone/" + n).isFile());
	}
}
