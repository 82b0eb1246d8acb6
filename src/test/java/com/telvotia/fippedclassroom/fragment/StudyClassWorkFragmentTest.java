/*
 * Opens the study tab's class page of MainCourseActivity as student1 with the static class and
 * homework lists emptied, and expects the page to show its failure layout first. Tapping reload
 * fetches two classes from the stub server. Tapping one of them starts the homework screen with
 * that class as an extra.
 */
package com.telvotia.fippedclassroom.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.activity.StudyHomeWorkActivity;
import com.telvotia.fippedclassroom.mala.MainCourseActivity;
import com.telvotia.fippedclassroom.model.ClassEntity;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyClassWorkFragmentTest {

	@Test
	public void reloadsTheClassesOnTheStudyTabAndOpensOnesHomework() throws Exception {
		TestSession.logIn("student1", "pass1");
		// Cleared so that no class cached by an earlier test is on hand when the page first loads.
		Constant.classList.clear();
		Constant.homeworkList.clear();
		MainCourseActivity activity = Robolectric.buildActivity(MainCourseActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Runs the tasks queued on the main looper so the page switch has taken effect before any
		// views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = activity.findViewById(R.id.gv_class);
		View page = (View) grid.getParent();
		assertEquals(View.VISIBLE, page.findViewById(R.id.FailLayout).getVisibility());

		page.findViewById(R.id.btnReLoadClass).performClick();
		TestSession.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(View.GONE, page.findViewById(R.id.FailLayout).getVisibility());
		assertEquals("初一(1)班", name(grid, 0));
		assertEquals("初一(2)班", name(grid, 1));

		// Position 1 is the second class, whose entity carries id 12.
		grid.performItemClick(null, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(StudyHomeWorkActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(12, ((ClassEntity) open.getSerializableExtra("classEntity")).getId());
	}

	/**
	 * Inflates a fresh row from the adapter, with no view to recycle, and reads its class-name
	 * label.
	 */
	private static String name(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_className)).getText().toString();
	}
}
