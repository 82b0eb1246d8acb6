package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.VideoView;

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
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudyCourseDetailActivityTest {

	@Test
	public void playsTheCourseVideoAndPagesThroughItsDiscussion() throws Exception {
		TestSession.logIn("student1", "pass1");
		for (int i = 1; i <= 7; i++) {
			comment(202, i % 2 == 0 ? 3 : 1, "第" + i + "条讨论", "2026-09-0" + i + "T10:00:00");
		}
		comment(203, 1, "别的课程", "2026-09-09T10:00:00");
		CourseEntity course = new CourseEntity();
		course.setId(202);
		course.setCourseName("数学");
		course.setVid("v202");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyCourseDetailActivity.class)
				.putExtra("layout", "0").putExtra("CourseEntity", course);
		StudyCourseDetailActivity activity = Robolectric.buildActivity(StudyCourseDetailActivity.class, intent).setup().get();

		VideoView video = activity.findViewById(R.id.videoView);
		assertEquals("http://video-cdn.example/vod/v202", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		AbPullListView list = activity.findViewById(R.id.mListView);
		TestSession.waitFor(() -> shown(list) == 5);
		assertEquals("第7条讨论", text(list, 0, R.id.tvContent));
		assertEquals("小明", text(list, 0, R.id.tvName));
		assertEquals("2026-09-06 10:00:00", text(list, 1, R.id.tvTime));

		list.getFooterView().performClick();
		TestSession.waitFor(() -> shown(list) == 7);
		assertEquals("第1条讨论", text(list, 6, R.id.tvContent));

		comment(202, 3, "新的讨论", "2026-09-10T10:00:00");
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
		TestSession.waitFor(() -> shown(list) == 5 && "新的讨论".equals(text(list, 0, R.id.tvContent)));
	}

	private static void comment(int courseId, int userId, String content, String time) {
		JSONObject c = new JSONObject();
		c.put("type", 0);
		c.put("outId", courseId);
		c.put("userid", userId);
		c.put("content", content);
		c.put("createtime", time);
		StubServer.db().insert("courseComments", c);
	}

	private static int shown(AbPullListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(AbPullListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(id)).getText().toString();
	}
}
