/*
 * Opens the student exam question screen with no extras and checks that the previous and next
 * buttons keep it running, while the hand-in button finishes it.
 */
package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.telvotia.malafippedclassroom.R;

@RunWith(RobolectricTestRunner.class)
public class StudyExamQuestionStudentActivityTest {

	@Test
	public void opensAndHandingInClosesIt() {
		StudyExamQuestionStudentActivity activity = Robolectric.buildActivity(StudyExamQuestionStudentActivity.class).setup().get();
		activity.findViewById(R.id.btnPrev).performClick();
		activity.findViewById(R.id.btnNext).performClick();
		// Both navigation clicks must leave the activity alive.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.btnHandin).performClick();
		assertTrue(activity.isFinishing());
	}
}
