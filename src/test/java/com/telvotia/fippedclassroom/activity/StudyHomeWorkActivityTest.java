/*
 * Tests the class homework list: paging from the stub server, opening an item, retrying after a
 * failed load-more, and offline display. The screens share Constant.homeworkList, a static map
 * keyed by class id. Before each test, setUp logs in and resets the map to an empty list for class
 * 11, and tests that need the entry absent clear the map themselves. Offline is simulated by
 * removing the active network from the shadow ConnectivityManager.
 */
package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.model.ClassEntity;
import com.telvotia.fippedclassroom.model.HomeWorkEntity;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyHomeWorkActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSession.logIn("student1", "pass1");
		// The map is static and outlives a single screen, so it is cleared so that items from an
		// earlier test do not show.
		Constant.homeworkList.clear();
		Constant.homeworkList.put(11, new ArrayList<HomeWorkEntity>());
	}

	@Test
	public void listsTheClassHomeworkPageByPageAndOpensOne() throws Exception {
		StudyHomeWorkActivity activity = open(11);
		AbPullListView list = activity.findViewById(R.id.mListView);
		// The first page holds eight titles, and the footer then brings the total to ten.
		TestSession.waitFor(() -> titles(list).size() == 8);
		assertEquals("有理数练习", titles(list).get(0));
		assertEquals("不等式", titles(list).get(1));

		list.getFooterView().performClick();
		TestSession.waitFor(() -> titles(list).size() == 10);
		assertEquals("整式加减", titles(list).get(9));

		// Clicking position 2 records that item's homework id in the static current id before the
		// detail screen is started.
		list.performItemClick(null, 2, 2);
		assertEquals(410, Constant.currentHomeWorkId);
		assertEquals(StudyHomeWorkDetailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedLoadMoreEndsAndTheNextOneLoadsTheSamePage() throws Exception {
		AbPullListView list = open(11).findViewById(R.id.mListView);
		TestSession.waitFor(() -> titles(list).size() == 8);
		// Replacing the stored cookie with an unknown session makes the next request fail with the
		// error toast.
		FLApplication.dbsp.putString("cookie", "JSESSIONID=gone;");
		list.getFooterView().performClick();
		TestSession.waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		// After logging in again, the retried footer click must fetch the same second page, so the
		// total is exactly ten and no rows are skipped or repeated.
		TestSession.switchTo("student1", "pass1");
		list.getFooterView().performClick();
		TestSession.waitFor(() -> titles(list).size() == 10);
	}

	@Test
	public void withNoSharedListTheClassHomeworkShowsOnlineAndOfflineAndOnlyInItsClass() throws Exception {
		Constant.homeworkList.clear();
		// The map is emptied before create and refilled before start, so the screen is created
		// while no list exists for its class.
		ActivityController<StudyHomeWorkActivity> created = Robolectric.buildActivity(StudyHomeWorkActivity.class, intent(11)).create();
		Constant.homeworkList.put(11, new ArrayList<HomeWorkEntity>());
		AbPullListView online = created.start().resume().visible().get().findViewById(R.id.mListView);
		TestSession.waitFor(() -> titles(online).size() == 8);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the screen sees as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Constant.homeworkList.clear();
		// Offline with an empty map, class 11 still shows the eight rows cached by the online load
		// above, while class 12 has no cache, shows nothing and gets the no-cache toast.
		assertEquals(8, titles(open(11).findViewById(R.id.mListView)).size());
		assertEquals(0, titles(open(12).findViewById(R.id.mListView)).size());
		assertEquals("本地没有缓存，请刷新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsTheCachedFirstPageAndDropsTheSpinner() throws Exception {
		AbPullListView online = open(11).findViewById(R.id.mListView);
		TestSession.waitFor(() -> titles(online).size() == 8);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// An empty shared list is put back, so the offline screen fills itself from the cache.
		Constant.homeworkList.put(11, new ArrayList<HomeWorkEntity>());
		StudyHomeWorkActivity offline = open(11);
		AbPullListView list = offline.findViewById(R.id.mListView);

		assertEquals(8, titles(list).size());
		assertEquals("不等式", titles(list).get(0));
		assertEquals("网络无连接，请检查网络", ShadowToast.getTextOfLatestToast());
		// No dialog under id 0 means the loading spinner was not left open.
		assertNull(shadowOf(offline).getDialogById(0));
	}

	private static StudyHomeWorkActivity open(int classId) {
		return Robolectric.buildActivity(StudyHomeWorkActivity.class, intent(classId)).setup().get();
	}

	private static Intent intent(int classId) {
		ClassEntity c = new ClassEntity();
		c.setId(classId);
		c.setClassname("初一(1)班");
		c.setClasstype(1);
		return new Intent(RuntimeEnvironment.getApplication(), StudyHomeWorkActivity.class).putExtra("classEntity", c);
	}

	/** The titles the list shows, in order. */
	static List<String> titles(AbPullListView list) {
		List<String> shown = new ArrayList<String>();
		int first = list.getHeaderViewsCount();
		// Adapter positions count the header and footer views, so only positions from the header
		// count up to the count minus the footers are read; with 1 header, 8 items and 1 footer,
		// positions 1 to 8. A null convertView makes each row a fresh view.
		for (int i = first; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString());
		}
		return shown;
	}
}
