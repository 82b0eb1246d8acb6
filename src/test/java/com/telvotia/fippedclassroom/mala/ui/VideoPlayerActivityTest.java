/*
 * Checks the course video player, opened with the intent that a tap in the course list starts
 * (tapCourse). Once chapters load, the first chapter's video plays. A tapped chapter switches the
 * video and highlights its row. A second screen for an already-loaded course still lists its
 * chapters. A chapter missing fields leaves the whole list empty and raises a toast. Position 0 of
 * the course list is 数学 and position 1 is 物理.
 */
package com.telvotia.fippedclassroom.mala.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.mala.MainCourseActivity;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	@Test
	public void playsTheFirstChapterThenTheTappedOne() throws Exception {
		TestSession.logIn("student1", "pass1");
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, tapCourse(0)).setup().get();
		ListView chapters = activity.findViewById(R.id.mListView);
		VideoView video = activity.findViewById(R.id.fragmentvideoplayer_videoview);
		// The wait covers both the chapter list and the video URI, because the video is set only
		// after the chapters arrive.
		TestSession.waitFor(() -> chapters.getAdapter().getCount() == 2 && shadowOf(video).getVideoURIString() != null);
		assertEquals("http://video-cdn.example/flv/M101/m1.flv", shadowOf(video).getVideoURIString());

		// Position 1 with id 1 is the second chapter.
		chapters.performItemClick(null, 1, 1);
		assertEquals("http://video-cdn.example/flv/M101/m2.flv", shadowOf(video).getVideoURIString());
		// The chapter row view is itself a TextView.
		TextView second = (TextView) chapters.getAdapter().getView(1, null, chapters);
		assertEquals("第二章 整式", second.getText().toString());
		// The tapped chapter's row is drawn in the about_green color.
		assertEquals(activity.getResources().getColor(R.color.about_green), second.getCurrentTextColor());
	}

	@Test
	public void aCourseWhoseChaptersAreLoadedListsThemAgain() throws Exception {
		TestSession.logIn("student1", "pass1");
		Intent physics = tapCourse(1);
		ListView first = Robolectric.buildActivity(VideoPlayerActivity.class, physics).setup().get().findViewById(R.id.mListView);
		TestSession.waitFor(() -> first.getAdapter().getCount() == 1);

		// A second screen for the same course must still list its one chapter.
		ListView again = Robolectric.buildActivity(VideoPlayerActivity.class, physics).setup().get().findViewById(R.id.mListView);
		// The count is checked right after a wait whose condition already holds, not after waiting
		// for a count.
		TestSession.waitFor(() -> true);
		assertEquals(1, again.getAdapter().getCount());
	}

	@Test
	public void aChapterLackingAFieldLeavesNoHalfListAndSaysSo() throws Exception {
		TestSession.logIn("student1", "pass1");
		// The added chapter for course 22 has only courseId, seid and sename set.
		JSONObject chapter = new JSONObject();
		chapter.put("courseId", 22);
		chapter.put("seid", 4);
		chapter.put("sename", "第二章 运动");
		StubServer.db().insert("portalChapters", chapter);
		ListView chapters = Robolectric.buildActivity(VideoPlayerActivity.class, tapCourse(1)).setup().get().findViewById(R.id.mListView);
		TestSession.waitFor(() -> "该课程暂无视频资源".equals(ShadowToast.getTextOfLatestToast()));
		// The whole list stays empty, not holding just the one complete chapter.
		assertEquals(0, chapters.getAdapter().getCount());
	}

	/** Taps the course in the study tab's course list; returns the intent it starts. */
	private static Intent tapCourse(int position) throws Exception {
		// A course list is built and waited on until both courses show, then the given position is
		// tapped. The started intent is returned for building the player.
		MainCourseActivity courses = Robolectric.buildActivity(MainCourseActivity.class).setup().get();
		TestSession.waitFor(() -> courses.findViewById(R.id.mListView) != null
				&& ((ListView) courses.findViewById(R.id.mListView)).getAdapter().getCount() == 2);
		ListView list = courses.findViewById(R.id.mListView);
		list.performItemClick(null, position, position);
		return shadowOf(courses).getNextStartedActivity();
	}
}
