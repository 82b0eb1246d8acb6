/*
 * Checks how the course discussion list pages against the stub server. Seven comments are seeded
 * for course 202 and one for course 203, and the screen is opened with the same intent the course
 * grid builds. The test expects a first page of the five newest rows, then a footer click that
 * adds the last two. It also expects a restart to reload page one in place of the list rather than
 * appending to it.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.model.CourseEntity;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudyCourseDetailActivityTest {

	@Test
	public void pagesThroughTheCourseDiscussion() throws Exception {
		TestSession.logIn("student1", "pass1");
		// Odd i goes to user 1 and even i to user 3; i runs from 1 to 7 for both the comment
		// number and the day, so row 0 is comment 7 and row 1 is comment 6.
		for (int i = 1; i <= 7; i++) {
			comment(202, i % 2 == 0 ? 3 : 1, "第" + i + "条讨论", "2026-09-0" + i + "T10:00:00");
		}
		// This comment belongs to another course and is newer than all the others, so it must
		// never appear in the list.
		comment(203, 1, "别的课程", "2026-09-09T10:00:00");
		ActivityController<StudyCourseDetailActivity> screen = open(202, "数学", "v202");
		StudyCourseDetailActivity activity = screen.get();

		AbPullListView list = activity.findViewById(R.id.mListView);
		TestSession.waitFor(() -> rows(list) == 5);
		// Once the first page is in, the progress bar must be gone.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_pb).getVisibility());
		assertEquals("第7条讨论", text(row(list, 0), R.id.tvContent));
		assertEquals("小明", text(row(list, 0), R.id.tvName));
		// The stored time's "T" separator is shown as a space.
		assertEquals("2026-09-06 10:00:00", text(row(list, 1), R.id.tvTime));

		list.getFooterView().performClick();
		TestSession.waitFor(() -> rows(list) == 7);
		// The seventh row, at index 6, is the oldest comment.
		assertEquals("第1条讨论", text(row(list, 6), R.id.tvContent));

		screen.pause().stop().restart().resume(); // back on the course: its first page again, no rows twice
		// rows(list) != 7 detects the reload; checking for exactly 5 afterwards proves the old
		// rows were replaced, not kept.
		TestSession.waitFor(() -> rows(list) != 7);
		assertEquals(5, rows(list));
		assertEquals("第7条讨论", text(row(list, 0), R.id.tvContent));
	}

	/** The course screen as the course grid opens it. */
	private static ActivityController<StudyCourseDetailActivity> open(int id, String name, String vid) {
		CourseEntity course = new CourseEntity();
		course.setId(id);
		course.setCourseName(name);
		course.setVid(vid);
		// setup() drives the activity through create, start, resume and visible before returning
		// the controller.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyCourseDetailActivity.class)
				.putExtra("layout", "0").putExtra("CourseEntity", course);
		return Robolectric.buildActivity(StudyCourseDetailActivity.class, intent).setup();
	}

	private static void comment(int courseId, int userId, String content, String time) {
		JSONObject c = new JSONObject();
		// Type 0 together with outId scopes the comment to a course.
		c.put("type", 0);
		c.put("outId", courseId);
		c.put("userid", userId);
		c.put("content", content);
		c.put("createtime", time);
		StubServer.db().insert("courseComments", c);
	}

}
