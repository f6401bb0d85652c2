/*
 * Checks both ProwerManager.getProwerModel overloads. The one-argument form turns a
 * comma-separated permission string into the home tile list. The three-argument form takes the
 * same string, a tile's string id and a login query, and returns that tile's operations. Each
 * result list is flattened to strings by shown or titles, so whole lists compare with one
 * assertEquals. tiles builds the expected tile strings from resource ids.
 */
package com.prileLin.teacher;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Helper.ProwerManager;
import Model.Opreation;

/** ProwerManager: the home tiles and the operations of a tile for sets of permission codes. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

	/**
	 * Built on the Robolectric application, the same context tiles reads its expected strings
	 * from.
	 */
	final ProwerManager pm = new ProwerManager(RuntimeEnvironment.getApplication());

	/** "key title url" of each entry. */
	static List<String> shown(List<Opreation> ops) {
		List<String> r = new ArrayList<>();
		// The url goes in only when it is non-null, so tile entries read "key title". An empty url
		// still adds the space: the entry "key 考勤统计 " ends in a space for that reason.
		for (Opreation o : ops)
			r.add(o.getKey() + " " + o.getTitle() + (o.getUrl() == null ? "" : " " + o.getUrl()));
		return r;
	}

	static List<String> tiles(int... ids) {
		List<String> r = new ArrayList<>();
		// Each expected tile is its resource id and the app's string for it, with no url part.
		for (int id : ids)
			r.add(id + " " + RuntimeEnvironment.getApplication().getString(id));
		return r;
	}

	@Test
	public void tilesAreTheGrantedGroupsBetweenInfoAndTheFixedOnes() {
		List<String> fixed = tiles(R.string.hb_info, R.string.hb_classcircle, R.string.hb_personInfo, R.string.hb_changePwd,
				R.string.hb_contactUs, R.string.hb_schoolintro);
		// A null permission string and an empty one both leave only the six fixed tiles.
		assertEquals(fixed, shown(pm.getProwerModel(null)));
		assertEquals(fixed, shown(pm.getProwerModel("")));
		// Granted groups come out in tile order, not input order. APP_FixMy is listed first, yet
		// its tile follows the one from APP_AttSleeping.
		assertEquals(tiles(R.string.hb_info, R.string.hb_moneyDetial, R.string.hb_bank, R.string.hb_homework, R.string.hb_safeSchool,
				R.string.hb_fix, R.string.hb_classcircle, R.string.hb_personInfo, R.string.hb_changePwd, R.string.hb_contactUs,
				R.string.hb_schoolintro),
				shown(pm.getProwerModel("APP_FixMy,APP_AttSleeping,APP_SchWorkMy,APP_EB_ROOM_T,APP_ConsumeTT,APP_EB_BAN")));
	}

	@Test
	public void operationsMatchWholeCodesInTheirOwnOrderWithTheLoginInTheUrl() {
		String web = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		// The url is server_url, then "/" and the code without "APP_", then "?" and the login
		// query, e.g. "/EB_STU_STA?id=AB12".
		assertEquals(List.of(R.string.op_bankstu_search + " 学生积分查询 " + web + "/EB_STU_STA?id=AB12"),
				shown(pm.getProwerModel("APP_EB_STU_STA", R.string.hb_bank, "id=AB12")));
		// APP_Exam is listed too, but only the ask-leave operation comes back for this tile.
		assertEquals(List.of(R.string.op_askleavestu_verify + " 学生请假审核 " + web + "/AttAFL_STU_AU?id=AB12"),
				shown(pm.getProwerModel("APP_AttAFL_STU_AU,APP_Exam", R.string.hb_askLeave, "id=AB12")));
		// The input lists APP_FixWX first, yet the titles follow the tile's own order.
		assertEquals(List.of("我的报修", "报修指派", "维修处理"), titles(pm.getProwerModel("APP_FixWX,APP_FixHQ,APP_FixMy", R.string.hb_fix, "x")));
		assertEquals(List.of(R.string.hb_AttTime + " 考勤统计 ", R.string.hb_AttRoomCount + " 宿舍考勤 "),
				shown(pm.getProwerModel("APP_AttSleeping,APP_AttStat", R.string.hb_safeSchool, "x")));
		// With no permissions a tile has no operations.
		assertTrue(pm.getProwerModel(null, R.string.hb_bank, "x").isEmpty());
		// APP_SchWorkMy grants the homework tile above but no operation inside it.
		assertTrue(pm.getProwerModel("APP_SchWorkMy", R.string.hb_homework, "x").isEmpty());
	}

	static List<String> titles(List<Opreation> ops) {
		List<String> r = new ArrayList<>();
		for (Opreation o : ops)
			r.add(o.getTitle());
		return r;
	}
}
