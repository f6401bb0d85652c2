package com.prileLin.teacher;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Message-list paging: the next page is appended, the first page replaces the list. */
public class MsgListRulesTest extends ScreenTestBase {

	static List<String> names(ListView lv) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < rows(lv); i++)
			r.add(text(row(lv, i), R.id.item_msg_list_title));
		return r;
	}

	@Test
	public void nextPageAppendsAndFirstPageReplaces() throws Exception {
		login();
		MsgListActivity a = start(MsgListActivity.class, new Intent(app(), MsgListActivity.class));
		PullToRefreshListView ptr = a.findViewById(R.id.list_msg_list);
		ListView lv = ptr.getRefreshableView();
		// init() and onStart() each load page 1: wait for both replies
		waitFor(() -> tasksDone() && rows(lv) == 10);
		List<String> first = names(lv);

		pull(ptr, true);
		waitFor(() -> rows(lv) == 11);
		assertEquals(first, names(lv).subList(0, 10));
		assertEquals("黄伟家长", names(lv).get(10));

		pull(ptr, true); // page 3 is empty: the list stays
		waitFor(() -> "已经加载完毕！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(lv));

		pull(ptr, false);
		waitFor(() -> rows(lv) == 10);
		assertEquals(first, names(lv));
		pull(ptr, true); // paging starts again after page 1
		waitFor(() -> rows(lv) == 11);
	}
}
