/*
 * Checks that the message list shows each correspondent with an unread count, and that a tap opens
 * ChatActivity for a result with the correspondent passed as "model". After the chat is closed and
 * its result is handed back to the list, that row's count is hidden.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import Model.SendMessageUser;

/** Job 7: the message list (its refresh on "Message_ACTION" is run by PushJobTest through JPushReceiver). */
public class MsgListJobTest extends ScreenTestBase {

	@Test
	public void correspondentsShowUnreadCountsAndATapOpensTheChat() throws Exception {
		login();
		MsgListActivity a = start(MsgListActivity.class, new Intent(app(), MsgListActivity.class));
		ListView lv = list(a, R.id.list_msg_list);
		waitFor(() -> rows(lv) == 10);
		View first = row(lv, 0), second = row(lv, 1), third = row(lv, 2);
		assertEquals("张华家长", text(first, R.id.item_msg_list_title));
		assertEquals("张华的作业已经交了吗？", text(first, R.id.item_msg_list_content));
		// The count text is the number of unread messages from that correspondent.
		assertEquals("1", text(first, R.id.item_msg_list_count));
		assertEquals("李明家长", text(second, R.id.item_msg_list_title));
		assertEquals("2", text(second, R.id.item_msg_list_count));
		assertEquals(View.VISIBLE, second.findViewById(R.id.item_msg_list_count).getVisibility());
		assertEquals("李老师", text(third, R.id.item_msg_list_title));
		// A correspondent with nothing unread keeps the count view INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, third.findViewById(R.id.item_msg_list_count).getVisibility());

		// performItemClick positions include the list's header views, so data row 1 is shifted by
		// the header count.
		int pos = 1 + lv.getHeaderViewsCount();
		lv.performItemClick(row(lv, 1), pos, pos);
		IntentForResult chat = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ChatActivity.class.getName(), chat.intent.getComponent().getClassName());
		SendMessageUser model = (SendMessageUser) chat.intent.getSerializableExtra("model");
		assertEquals("13900000001", model.getUsermobilephone());

		// reading the conversation clears its unread count once the chat is closed
		ChatActivity c = start(ChatActivity.class, chat.intent);
		waitFor(() -> rows(list(c, R.id.list_chat)) > 0);
		// The forward button closes the chat. handBack then checks that it is finishing, delivers
		// its result to the list and destroys it.
		c.findViewById(R.id.imgBtn_ctrl_top_nav_forward).performClick();
		handBack(c, a, chat.intent);
		waitFor(() -> row(lv, 1).findViewById(R.id.item_msg_list_count).getVisibility() == View.INVISIBLE);
		assertEquals("李明家长", text(row(lv, 1), R.id.item_msg_list_title));
	}
}
