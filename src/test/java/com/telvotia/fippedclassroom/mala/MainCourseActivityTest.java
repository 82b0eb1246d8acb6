/*
 * Checks the course list screen. student1 sees two course names. teacher1, who is on no course's
 * student list, gets the net-error panel. Once teacher1 is added to course 21's students, a tap on
 * reload fills the list and hides the panel. Names are read by building row views straight from
 * the adapter.
 */
package com.telvotia.fippedclassroom.mala;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainCourseActivityTest {

	@Test
	public void listsTheSignedInStudentsCourses() throws Exception {
		TestSession.logIn("student1", "pass1");
		MainCourseActivity activity = Robolectric.buildActivity(MainCourseActivity.class).setup().get();
		// The list view is checked for null first, because it may not be found until loading has
		// produced it.
		TestSession.waitFor(() -> activity.findViewById(R.id.mListView) != null
				&& ((ListView) activity.findViewById(R.id.mListView)).getAdapter().getCount() == 2);
		ListView list = activity.findViewById(R.id.mListView);
		assertEquals("数学", nameShownAt(list, 0));
		assertEquals("物理", nameShownAt(list, 1));
		assertEquals(View.GONE, activity.findViewById(R.id.netError).getVisibility());
	}

	@Test
	public void anEmptyAnswerShowsTheNetErrorPanelAndReloadAsksAgain() throws Exception {
		TestSession.logIn("teacher1", "pass2");
		MainCourseActivity activity = Robolectric.buildActivity(MainCourseActivity.class).setup().get();
		TestSession.waitFor(() -> activity.findViewById(R.id.netError) != null
				&& activity.findViewById(R.id.netError).getVisibility() == View.VISIBLE);
		// The stub server's course row is edited in place, so the next request finds teacher1
		// among its students.
		StubServer.db().find("portalCourses", 21).getJSONArray("students").add("teacher1");
		activity.findViewById(R.id.btnReLoadClass).performClick();
		ListView list = activity.findViewById(R.id.mListView);
		// The reload tap must ask the server again, and the list fills with the one course now
		// containing teacher1.
		TestSession.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("数学", nameShownAt(list, 0));
		assertEquals(View.GONE, activity.findViewById(R.id.netError).getVisibility());
	}

	private static String nameShownAt(ListView list, int position) {
		// A fresh row view is built at the position, and its subject name is read.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_subjectName)).getText().toString();
	}
}
