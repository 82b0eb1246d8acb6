/*
 * Exercises student1's activity-list screen. The title bar's popup drop-down picks one of five
 * lists (indexes 0 to 4), each shown in the same pull list view. That view loads ten rows per page
 * and adds a page per footer tap. pick() opens the drop-down and taps an entry. list() and row()
 * look the list up again on every call, so each check sees whatever the current selection shows.
 * addActivities seeds extra server rows before a list is picked.
 */
package com.telvotia.fippedclassroom.fri.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.fragment.WeiboScreens;
import com.telvotia.fippedclassroom.fri.fragment.RecomPlayFragment;
import com.telvotia.fippedclassroom.fri.model.ActBaseEntity;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	private PlayActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSession.logIn("student1", "pass1");
		activity = Robolectric.setupActivity(PlayActivity.class);
	}

	/** The title's drop-down picks each of the five lists; the title names it and the list shows its rows. */
	@Test
	public void titleDropDownSwitchesTheFiveLists() throws Exception {
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		String[][] expected = {
				{"最新活动", "数学兴趣小组"}, {"好友活动", "篮球赛"}, {"推荐活动", "周末春游"},
				{"我发布的", "数学兴趣小组"}, {"我参加的", "周末春游"}};
		for (int i = 0; i < expected.length; i++) {
			pick(i);
			assertEquals(expected[i][0], activity.getTitleBar().getTitleTextButton().getText().toString());
			String first = expected[i][1];
			// List 0 is a feed whose rows put their first line in tvContent and have a tvTitle
			// line. The other four lists show the activity name in tv_playName.
			int id = i == 0 ? R.id.tvContent : R.id.tv_playName;
			// The wait requires the expected first row, not just any rows, because rows from the
			// previous list would already satisfy a count above zero.
			TestSession.waitFor(() -> WeiboScreens.rows(list()) > 0 && first.equals(text(row(1), id)));
			// Only the feed list has action titles such as "出席了活动", so these extra checks apply to
			// index 0 alone.
			if (i == 0) {
				assertEquals("出席了活动", text(row(2), R.id.tvTitle));
				assertEquals("与student1成为了好友", text(row(4), R.id.tvTitle));
			}
		}
	}

	/** Twenty-one open activities come in three pages; a tapped row opens its detail. */
	@Test
	public void recommendedListLoadsThreePagesAndOpensTheDetail() throws Exception {
		// The 20 rows from organizer 2, together with 周末春游, make 21 rows: a first page of 10, then
		// 20 after one footer tap, then 21. The newest insert, 活动19, comes first.
		addActivities(2, 20);
		pick(2);
		TestSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof RecomPlayFragment
				&& WeiboScreens.rows(list()) == 10);
		assertEquals("活动19", text(row(1), R.id.tv_playName));
		list().getFooterView().performClick();
		TestSession.waitFor(() -> WeiboScreens.rows(list()) == 20);
		list().getFooterView().performClick();
		TestSession.waitFor(() -> WeiboScreens.rows(list()) == 21);
		// The last row is the seeded 周末春游, after all twenty inserted rows.
		assertEquals("周末春游", text(row(21), R.id.tv_playName));
		assertEquals("2人参与", text(row(21), R.id.tv_memberCount));

		// Position 21 is the last data row. Its detail intent must carry the entity with id 31.
		shadowOf(list()).performItemClick(21);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(31, ((ActBaseEntity) detail.getSerializableExtra("ActivityEntity")).getId());
	}

	/** A load-more on 我发布的, then 我参加的 and back: the list starts again from its first page. */
	@Test
	public void myListStartsAgainFromItsFirstPageAfterASwitch() throws Exception {
		// Thirteen rows from organizer 1 (student1) plus the seeded 数学兴趣小组 give 14. That is 10 on
		// the first page and 4 more after one footer tap.
		addActivities(1, 13);
		pick(3);
		TestSession.waitFor(() -> WeiboScreens.rows(list()) == 10);
		list().getFooterView().performClick();
		TestSession.waitFor(() -> WeiboScreens.rows(list()) == 14);
		pick(4);
		TestSession.waitFor(() -> WeiboScreens.rows(list()) > 0 && "周末春游".equals(text(row(1), R.id.tv_playName)));
		pick(3);
		// Exactly 10 rows starting with the newest, 活动12, shows the list reloaded from page one.
		// If the load-more page had been kept, the count would be 14.
		TestSession.waitFor(() -> WeiboScreens.rows(list()) == 10 && "活动12".equals(text(row(1), R.id.tv_playName)));
	}

	/**
	 * Each row gets name 活动0, 活动1 and so on, with the same visible and status values. The
	 * recommended test relies on those values to reach its 21-row count.
	 */
	private static void addActivities(int organizer, int count) {
		for (int i = 0; i < count; i++) {
			JSONObject a = new JSONObject();
			a.put("organizer", organizer);
			a.put("name", "活动" + i);
			a.put("visible", 2);
			a.put("status", "ACTIVE");
			StubServer.db().insert("activities", a);
		}
	}

	/**
	 * Opens the title drop-down and taps an entry. The latest popup window of the application must
	 * be that drop-down, so no other popup may open between the click and the lookup.
	 */
	private void pick(int index) throws Exception {
		activity.getTitleBar().getTitleTextButton().performClick();
		ListView dropDown = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pupListView);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		shadowOf(dropDown).performItemClick(index);
		// This wait's condition already holds. Any effect comes from TestSession.waitFor itself,
		// and callers still wait on their own conditions afterwards.
		TestSession.waitFor(() -> true);
	}

	private AbPullListView list() {
		return (AbPullListView) activity.findViewById(R.id.mListView);
	}

	private View row(int position) {
		return RecomFriActivityTest.row(list(), position);
	}
}
