/*
 * Tests the recipient pickers and chat paging by logging in, starting a screen with an intent,
 * waiting for its list to fill from the test server, and then tapping rows or buttons. Each test
 * checks the visible text, the drawables, or the result intent the screen sets. The group picker
 * is started with the very intent ManyPeopleMsgActivity sends for a result, so it gets the extras
 * the app really passes. Chat paging is driven through pull(), which calls the list's
 * pull-to-refresh listener directly instead of performing a gesture.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import Model.Contact;
import Model.Depart;
import Model.SendMessageUser;

/** Rules of the recipient pickers and of chat paging. */
public class MessagesRulesTest extends ScreenTestBase {

	/**
	 * Row 0 of the group list is the summary row, and its item_opr_txt holds the running count of
	 * picked people.
	 */
	static String summary(ListView lv) {
		return text(row(lv, 0), R.id.item_opr_txt);
	}

	@Test
	public void groupPickerCountsPeopleOfHeadersAndSelectAllAndReturnsOnlyGroups() throws Exception {
		login();
		ManyPeopleMsgActivity many = start(ManyPeopleMsgActivity.class, new Intent());
		many.findViewById(R.id.btn_ctrl_top_nav_submit).performClick();
		IntentForResult toGroups = shadowOf(many).getNextStartedActivityForResult();
		SelDepartActivity d = start(SelDepartActivity.class, toGroups.intent);
		ListView lv = d.findViewById(R.id.selDep_listview);
		// The clicks below address rows by adapter position, so they can only start once the
		// server's reply has filled all 10 entries.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("已选中联系人：0 人", summary(lv));
		lv.performItemClick(null, 2, 0); // 一年级1班, 3 people
		assertEquals("已选中联系人：3 人", summary(lv));
		lv.performItemClick(null, 1, 0); // header 班级 adds only 一年级2班 (8)
		assertEquals("已选中联系人：11 人", summary(lv));
		lv.performItemClick(null, 1, 0); // and clears the whole category
		assertEquals("已选中联系人：0 人", summary(lv));
		lv.performItemClick(null, 0, 0); // the summary row is not a group
		assertEquals("已选中联系人：0 人", summary(lv));
		// The same button toggles. The first click selects every group (19 people) and relabels
		// itself 反选, and the second clears everything and relabels itself 全选.
		d.findViewById(R.id.btn_ctrl_top_nav_submit1).performClick(); // select all
		assertEquals("已选中联系人：19 人", summary(lv));
		assertEquals("反选", text(d, R.id.btn_ctrl_submit_text1));
		d.findViewById(R.id.btn_ctrl_top_nav_submit1).performClick();
		assertEquals("已选中联系人：0 人", summary(lv));
		assertEquals("全选", text(d, R.id.btn_ctrl_submit_text1));
		// A third click selects all again, so the submitted result holds every group.
		d.findViewById(R.id.btn_ctrl_top_nav_submit1).performClick();
		d.findViewById(R.id.btn_ctrl_top_nav_submit).performClick();
		// The picker returns its choice as Depart parcelables under "selectarray".
		List<Depart> picked = shadowOf(d).getResultIntent().getExtras().getParcelableArrayList("selectarray");
		List<String> ids = new ArrayList<>();
		for (Depart g : picked)
			ids.add(g.getID());
		// Only the six group IDs come back, in list order, so neither the summary row nor the
		// category headers are returned as groups.
		assertEquals(List.of("C1", "C2", "D1", "D2", "G1", "G2"), ids);
	}

	@Test
	public void peoplePickerMatchesSelectedContactsByUserId() throws Exception {
		login();
		ArrayList<Contact> chosen = new ArrayList<>();
		// The chosen contact is parsed with Gson, so it is a different instance from the contacts
		// the screen loads from the server.
		chosen.add(new Gson().fromJson("{\"UserId\":\"2001\",\"Name\":\"李明家长\",\"Phone\":\"13900000001\"}", Contact.class));
		// DepartIDORClassID C1 chooses the class whose people are loaded, and
		// FLAG_SELECTEDA_CONTACT passes the contacts already chosen.
		Intent i = new Intent(app(), SelPeopleActivity.class).putExtra("DepartIDORClassID", "C1").putExtra("Title", "一年级1班")
				.putParcelableArrayListExtra("FLAG_SELECTEDA_CONTACT", chosen).putExtra("SELECT_CONTACT_SEARCH", false);
		SelPeopleActivity p = start(SelPeopleActivity.class, i);
		ListView lv = p.findViewById(R.id.people_list);
		// Class C1 holds three people, and the assertions below rely on that order: 2001, 2002,
		// 2003.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("李明家长", text(row(lv, 0), R.id.item_adress_list_child_name_txt));
		// the loaded 2001 is another instance than the chosen one, yet shows as chosen
		assertEquals(R.drawable.address_list_select, shadowOf(((ImageView) row(lv, 0).findViewById(R.id.item_adress_list_child_sel_img)).getDrawable()).getCreatedFromResId());
		// Row 1 (2002) is not in the chosen list, so it shows the unselected drawable.
		assertEquals(R.drawable.address_list_select_nor, shadowOf(((ImageView) row(lv, 1).findViewById(R.id.item_adress_list_child_sel_img)).getDrawable()).getCreatedFromResId());
		row(lv, 0).findViewById(R.id.layout_address).performClick(); // unchoose 2001
		row(lv, 1).findViewById(R.id.layout_address).performClick(); // choose 2002
		// Select all turns all three rows on, including 2002, which was already chosen.
		p.findViewById(R.id.btn_ctrl_top_nav_submit1).performClick(); // select all
		p.findViewById(R.id.btn_ctrl_top_nav_submit).performClick();
		List<Contact> result = shadowOf(p).getResultIntent().getExtras().getParcelableArrayList("selectarray");
		// The TreeSet removes order and duplicates, and the size check on the next lines catches
		// any duplicate: with 2002 chosen twice, the size would be 4.
		TreeSet<String> ids = new TreeSet<>();
		for (Contact c : result)
			ids.add(c.getUserId());
		assertEquals(3, result.size());
		assertEquals(new TreeSet<>(List.of("2001", "2002", "2003")), ids);
	}

	@Test
	public void chatFirstPageReplacesAndNextPagesAppendOlderMessagesOnTop() throws Exception {
		login();
		SendMessageUser who = new SendMessageUser();
		who.setUserid("2001");
		who.setUsername("李明家长");
		who.setUsermobilephone("13900000001");
		// The "model" extra carries the correspondent whose conversation is loaded.
		ChatActivity chat = start(ChatActivity.class, new Intent(app(), ChatActivity.class).putExtra("model", who));
		PullToRefreshListView ptr = chat.findViewById(R.id.list_chat);
		ListView lv = ptr.getRefreshableView();
		// Page 1 holds 5 messages.
		waitFor(() -> rows(lv) == 5);
		assertEquals("好的，谢谢老师。", text(row(lv, 0), R.id.txtcontent_chat_item));
		pull(ptr, false); // pull down: the next (older) page goes on top
		// The older page adds 2 rows above the first 5, giving 7. The oldest message is now row 0,
		// and the last row (6) is unchanged.
		waitFor(() -> rows(lv) == 7);
		assertEquals("老师，这周的作业是什么？", text(row(lv, 0), R.id.txtcontent_chat_item));
		assertEquals("学校通知 点击查看", text(row(lv, 6), R.id.txtcontent_chat_item));
		pull(ptr, false); // no more pages: the list stays
		// This toast is the screen's signal that no further page exists.
		waitFor(() -> "已经加载完毕！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, rows(lv));
		pull(ptr, true); // pull up: page 1 again replaces the list
		waitFor(() -> rows(lv) == 5);
		assertEquals("好的，谢谢老师。", text(row(lv, 0), R.id.txtcontent_chat_item));
	}
}
