/*
 * Runs the messaging screens from ScreenTestBase against the school server. It covers chat from
 * the message list, group sends to picked contacts or groups, picture messages and the
 * sent-message search. Screens opened for a result are started from the recorded intent, and their
 * result is passed back with handBack. That lets pickAllContactsOf walk the group screen through
 * the depart and people pickers. messages reads the server's "Messages" array to check what
 * arrived.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import Model.DBHelper;
import Model.SendMessageUser;
import Model.User;

/** Jobs 8-11: chat, group message, picture message, sent-message search. */
public class MessagesJobTest extends ScreenTestBase {

	/** Messages the server holds from one user to another, by title. */
	List<String> messages(String from, String to) {
		// Titles come back in the server's order, keeping only entries whose From and To ids both
		// match.
		List<String> r = new ArrayList<>();
		for (JsonElement e : server.data().getAsJsonArray("Messages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("From").getAsString().equals(from) && m.get("To").getAsString().equals(to))
				r.add(m.get("Title").getAsString());
		}
		return r;
	}

	/** In the group-message screen: opens the contact picker, taps a class or department row and selects all its people. */
	void pickAllContactsOf(ManyPeopleMsgActivity many, int departRow) throws Exception {
		many.findViewById(R.id.btn_show_people_box).performClick();
		IntentForResult toDepart = shadowOf(many).getNextStartedActivityForResult();
		SelDepartActivity depart = start(SelDepartActivity.class, toDepart.intent);
		ListView dl = depart.findViewById(R.id.selDep_listview);
		// The list loads asynchronously; wait until the row to tap exists.
		waitFor(() -> dl.getAdapter().getCount() > departRow);
		dl.performItemClick(null, departRow, 0);
		IntentForResult toPeople = shadowOf(depart).getNextStartedActivityForResult();
		SelPeopleActivity people = start(SelPeopleActivity.class, toPeople.intent);
		ListView pl = people.findViewById(R.id.people_list);
		waitFor(() -> pl.getAdapter().getCount() > 0);
		people.findViewById(R.id.btn_ctrl_top_nav_submit1).performClick(); // select all
		people.findViewById(R.id.btn_ctrl_top_nav_submit).performClick();
		// The people picker's result goes to the depart picker, whose own result then goes back to
		// the group screen.
		handBack(people, depart, toPeople.intent);
		depart.findViewById(R.id.btn_ctrl_top_nav_submit).performClick();
		handBack(depart, many, toDepart.intent);
	}

	@Test
	public void chatOpenedFromTheMessageListShowsTheConversationAndSendsAReply() throws Exception {
		login();
		MsgListActivity msgList = start(MsgListActivity.class, new Intent());
		ListView people = list(msgList, R.id.list_msg_list);
		// At least two contacts must load before searching; li ends as the last row whose user id
		// is 2001.
		waitFor(() -> rows(people) > 1);
		int li = -1;
		for (int i = 0; i < rows(people); i++)
			if (((SendMessageUser) people.getAdapter().getItem(i + people.getHeaderViewsCount())).getUserid().equals("2001"))
				li = i;
		// Item positions count the list's header views, so the header count is added back.
		people.performItemClick(null, li + people.getHeaderViewsCount(), 0);
		ChatActivity chat = start(ChatActivity.class, shadowOf(msgList).getNextStartedActivity());

		ListView lv = list(chat, R.id.list_chat);
		// The conversation shows five rows once loaded.
		waitFor(() -> rows(lv) == 5);
		// newest at the bottom: ... 收到 (own, right), 请假 (left), 学校通知 (link, left)
		TextView own = row(lv, 2).findViewById(R.id.txtcontent_chat_item);
		assertEquals("收到，请注意休息。", own.getText().toString());
		// Own messages are right-aligned and others' left-aligned.
		assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) own.getLayoutParams()).gravity);
		TextView other = row(lv, 3).findViewById(R.id.txtcontent_chat_item);
		assertEquals("李明今天请假一天。", other.getText().toString());
		assertEquals(Gravity.LEFT, ((LinearLayout.LayoutParams) other.getLayoutParams()).gravity);
		TextView link = row(lv, 4).findViewById(R.id.txtcontent_chat_item);
		// Tapping a link row opens WebViewActivity with the link's URL.
		link.performClick();
		Intent web = shadowOf(chat).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/Wap/NewsIndex?SchoolNO=S001", web.getStringExtra("URL"));

		// empty text is refused
		chat.findViewById(R.id.button_chat_send).performClick();
		assertEquals(app().getString(R.string.str_messageNotNull), ShadowToast.getTextOfLatestToast());

		// the text goes whole, with the characters the request format uses
		((EditText) chat.findViewById(R.id.edittext_chat)).setText("明天见|带_作业");
		chat.findViewById(R.id.button_chat_send).performClick();
		// The sent text must reach the server unchanged, and the list must still hold five rows
		// with the new message last.
		waitFor(() -> messages("1001", "2001").contains("明天见|带_作业") && rows(lv) == 5
				&& ((TextView) row(lv, 4).findViewById(R.id.txtcontent_chat_item)).getText().toString().equals("明天见|带_作业"));
		// The input is cleared after a send.
		assertEquals("", ((EditText) chat.findViewById(R.id.edittext_chat)).getText().toString());
	}

	@Test
	public void groupMessageGoesToPickedContactsThenToPickedGroups() throws Exception {
		login();
		ManyPeopleMsgActivity many = start(ManyPeopleMsgActivity.class, new Intent());
		EditText content = many.findViewById(R.id.edittext_chat);
		// Empty text is refused first; with text but no receivers the contact prompt shows.
		many.findViewById(R.id.button_chat_send).performClick();
		assertEquals("不能发送空消息", alert());
		content.setText("明天春游");
		many.findViewById(R.id.button_chat_send).performClick();
		assertEquals("请选择联系人信息", alert());

		pickAllContactsOf(many, 2); // class 一年级1班
		// Picked receivers are listed joined by ";".
		assertEquals("李明家长;张华家长;刘洋家长", text(many, R.id.manypeople_send_student_txt));
		many.findViewById(R.id.button_chat_send).performClick();
		ListView echo = list(many, R.id.list_chat);
		waitFor(() -> rows(echo) == 1);
		// Each parent in the picked class received the message.
		for (String id : new String[] { "2001", "2002", "2003" })
			assertTrue(messages("1001", id).contains("明天春游"));
		assertEquals("明天春游", ((TextView) row(echo, 0).findViewById(R.id.txtcontent_chat_item)).getText().toString());

		// switching to groups asks to clear the picked contacts
		many.findViewById(R.id.btn_ctrl_top_nav_submit).performClick();
		assertEquals("选择组操作会清空当前选择联系人，确认继续吗？", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // dialog buttons answer through the looper
		IntentForResult toGroups = shadowOf(many).getNextStartedActivityForResult();
		// The picker opened after confirming runs in group mode.
		assertTrue(toGroups.intent.getBooleanExtra("FLAG_IS_GROUP", false));
		SelDepartActivity groups = start(SelDepartActivity.class, toGroups.intent);
		ListView gl = groups.findViewById(R.id.selDep_listview);
		// Ten rows load; rows 8 and 9 are the two groups picked.
		waitFor(() -> gl.getAdapter().getCount() == 10);
		gl.performItemClick(null, 8, 0); // 家委会
		gl.performItemClick(null, 9, 0); // 兴趣小组
		groups.findViewById(R.id.btn_ctrl_top_nav_submit).performClick();
		handBack(groups, many, toGroups.intent);
		assertEquals("家委会;兴趣小组", text(many, R.id.manypeople_send_student_txt));
		content.setText("家长会改期");
		many.findViewById(R.id.button_chat_send).performClick();
		// Once 3002 has it, the other members are checked: 2001-2003 and 2005 got it, but 2004 did
		// not.
		waitFor(() -> messages("1001", "3002").contains("家长会改期"));
		for (String id : new String[] { "2001", "2002", "2003", "2005" })
			assertTrue(messages("1001", id).contains("家长会改期"));
		assertFalse(messages("1001", "2004").contains("家长会改期"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureMessageIsSentStoredAndEchoedInTheGroupScreen() throws Exception {
		login();
		ManyPeopleMsgActivity many = start(ManyPeopleMsgActivity.class, new Intent());
		pickAllContactsOf(many, 2);
		many.findViewById(R.id.button_chat_add).performClick();
		ChatSendPicActivity pic = start(ChatSendPicActivity.class, shadowOf(many).getNextStartedActivity());
		GridView grid = pic.findViewById(R.id.chat_send_gridView);
		// a file that is no picture is not added
		File notes = File.createTempFile("notes", ".txt");
		java.nio.file.Files.writeString(notes.toPath(), "not a picture");
		pickFromGallery(pic, grid, notes);
		// The text file is rejected, so the grid keeps its count of 1.
		assertEquals(1, grid.getAdapter().getCount());
		addGalleryPicture(pic, grid, Color.RED);
		addGalleryPicture(pic, grid, Color.BLUE);
		assertEquals(3, grid.getAdapter().getCount());
		// a send without text is refused and leaves the send button usable
		pic.findViewById(R.id.btn_ctrl_top_nav_submit).performClick();
		assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
		// A refused send leaves the button enabled for the next try.
		assertTrue(pic.findViewById(R.id.btn_ctrl_top_nav_submit).isEnabled());
		// open the second picture and delete it
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		IntentForResult detail = shadowOf(pic).getNextStartedActivityForResult();
		SpeakImgActivity img = start(SpeakImgActivity.class, detail.intent);
		img.findViewById(R.id.btn_ctrl_top_nav_submit).performClick();
		handBack(img, pic, detail.intent);
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) pic.findViewById(R.id.chat_send_editText)).setText("运动会照片");
		pic.findViewById(R.id.btn_ctrl_top_nav_submit).performClick();
		// A successful send finishes the picture screen and toasts.
		waitFor(pic::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		for (String id : new String[] { "2001", "2002", "2003" }) {
			JsonObject m = null;
			for (JsonElement e : server.data().getAsJsonArray("Messages"))
				if (e.getAsJsonObject().get("To").getAsString().equals(id) && e.getAsJsonObject().get("Title").getAsString().equals("运动会照片"))
					m = e.getAsJsonObject();
			// Pageurl starts with "/img/msg/"; the rest names the file under files/msg beside the
			// server's data file.
			String url = m.get("Pageurl").getAsString();
			File sent = new File(dataFile.getParent().toFile(), "files/msg/" + url.substring("/img/msg/".length()));
			byte[] jpeg = java.nio.file.Files.readAllBytes(sent.toPath());
			int px = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(50, 50);
			// The centre pixel must be strongly red and barely blue, i.e. the red picture was the
			// one sent.
			assertTrue(Integer.toHexString(px), Color.red(px) > 200 && Color.blue(px) < 50);
		}
		// The local receive_message table holds one row per receiver: three.
		try (Cursor c = new DBHelper(app()).getReadableDatabase().rawQuery(
				"SELECT usermobilephone FROM receive_message WHERE title = ?", new String[] { "运动会照片" })) {
			assertEquals(3, c.getCount());
		}
		ListView echo = list(many, R.id.list_chat);
		// The group screen echoes the picture message as a single row.
		assertEquals(1, rows(echo));
		assertEquals("运动会照片", ((TextView) row(echo, 0).findViewById(R.id.txtcontent_chat_item)).getText().toString());
	}

	@Test
	public void sentMessageSearchByDatesPagesAndOpensTheDetail() throws Exception {
		User u = login();
		ManyPeopleMsgActivity many = start(ManyPeopleMsgActivity.class, new Intent());
		many.findViewById(R.id.btn_ctrl_top_nav_submit1).performClick();
		MsgSearchActivity search = start(MsgSearchActivity.class, shadowOf(many).getNextStartedActivity());
		PullToRefreshListView ptr = search.findViewById(R.id.msg_sent_listView);
		ListView lv = ptr.getRefreshableView();
		// The search opens on today's messages only.
		waitFor(() -> rows(lv) == 1); // today only
		assertEquals("今天放学时间改为四点。", text(row(lv, 0), R.id.txtMsgContext));

		LocalDate from = LocalDate.now().minusDays(10), to = LocalDate.now().minusDays(3);
		search.findViewById(R.id.btn_sent_Start).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, hence the minus one.
		d.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Picking a start date reloads the list and shows the date in ISO form on the button.
		waitFor(() -> text(search, R.id.btn_sent_Start).equals(from.toString()) && rows(lv) == 8); // first page of 9
		// a next page that fails to load is asked for again by the next pull-up
		server.stop();
		// A pull-up asks for the next page.
		pull(ptr, true);
		waitFor(() -> app().getString(R.string.str_wiFiError).equals(ShadowToast.getTextOfLatestToast()));
		startSchoolServer();
		pull(ptr, true);
		// After the failed pull, the next one loads the rest: nine rows.
		waitFor(() -> rows(lv) == 9);

		search.findViewById(R.id.btn_sent_End).performClick();
		d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Moving the end date back narrows the results to five.
		waitFor(() -> rows(lv) == 5);
		assertEquals("明天请带好美术用品。", text(row(lv, 0), R.id.txtMsgContext));

		// The first data row sits after the header views; its intent carries the user's id.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(u.getUserid(), open.getStringExtra("UserID"));
		MsgSearchDetailActivity detail = start(MsgSearchDetailActivity.class, open);
		// The detail loads asynchronously; wait until the receivers appear.
		waitFor(() -> text(detail, R.id.send_editNumbers).length() > 0);
		// The detail lists receivers joined by "," and shows their count, 3.
		assertEquals("李明家长,张华家长,刘洋家长", text(detail, R.id.send_editNumbers));
		assertEquals("明天请带好美术用品。", text(detail, R.id.send_editContext));
		assertEquals("3", text(detail, R.id.send_phoneNums));
	}
}
