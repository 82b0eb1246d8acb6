/*
 * Checks the course grid on the study tab of MainCourseActivity, which coursePage reaches. As
 * student1 the grid loads ten courses, a footer tap adds the remaining two, and coming back to the
 * screen resets it to the first page. Tapping a course with a video id opens the detail screen,
 * which the test then builds from that same intent to check its player. As leader1 the grid stays
 * empty, and the no-course alert shows while the progress bar is gone.
 */
package com.telvotia.fippedclassroom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ab.view.pullview.AbPullGridView;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.activity.StudyCourseDetailActivity;
import com.telvotia.fippedclassroom.mala.MainCourseActivity;
import com.telvotia.fippedclassroom.model.CourseEntity;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class StudyCourseFragmentTest {

	@Test
	public void listsTheStudentsCoursesOverTwoPagesAndPlaysOneWithAVideo() throws Exception {
		TestSession.logIn("student1", "pass1");
		ActivityController<MainCourseActivity> page = coursePage();
		MainCourseActivity activity = page.get();
		AbPullGridView courses = activity.findViewById(R.id.mCourseGridView);
		GridView grid = courses.getGridView();
		TestSession.waitFor(() -> grid.getAdapter().getCount() == 10);
		// It is the alert's parent container that is hidden while courses exist.
		assertEquals(View.GONE, ((View) activity.findViewById(R.id.tv_alert).getParent()).getVisibility());
		assertEquals("语文", name(grid, 0));

		courses.getFooterView().performClick();
		TestSession.waitFor(() -> grid.getAdapter().getCount() == 12);
		assertEquals("体育", name(grid, 11));

		page.pause().stop().restart().resume(); // back from a course: the grid starts again at its first page
		TestSession.waitFor(() -> grid.getAdapter().getCount() > 0);
		// A plain count check after the wait: exactly one page of ten, not the twelve held before.
		assertEquals(10, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		// Position 0 starts nothing. The sleep and the looper drain give any delayed start time to
		// show up before the test asserts that there is none.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		grid.performItemClick(null, 1, 1);
		TestSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(StudyCourseDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("0", open.getStringExtra("layout"));
		CourseEntity course = (CourseEntity) open.getSerializableExtra("CourseEntity");
		assertEquals(202, course.getId());
		assertEquals("v202", course.getVid());

		// The detail screen is built from the very intent the grid started, so it sees the same
		// extras.
		StudyCourseDetailActivity detail = Robolectric.buildActivity(StudyCourseDetailActivity.class, open).setup().get();
		VideoView video = detail.findViewById(R.id.videoView);
		// The player's address ends in the entity's video id, and the shadow reports that playback
		// was started.
		assertEquals("http://video-cdn.example/vod/v202", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void saysSoWhenTheUserHasNoCourses() throws Exception {
		TestSession.logIn("leader1", "pass4");
		MainCourseActivity activity = coursePage().get();
		TextView alert = activity.findViewById(R.id.tv_alert);
		TestSession.waitFor(() -> "暂无课程".equals(alert.getText().toString()));
		assertEquals(View.VISIBLE, ((View) alert.getParent()).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
	}

	/** The study tab turned to its course grid. */
	private static ActivityController<MainCourseActivity> coursePage() {
		// Page 2 of the view pager is the course grid. Idling the main looper lets the switch
		// finish before the caller looks up views.
		ActivityController<MainCourseActivity> page = Robolectric.buildActivity(MainCourseActivity.class).setup();
		((ViewPager) page.get().findViewById(R.id.viewpager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private static String name(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_courseName)).getText().toString();
	}
}
