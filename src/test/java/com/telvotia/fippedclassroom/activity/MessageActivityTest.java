/*
 * Tests MessageActivity as teacher1 and as student1. The teacher case waits until the home and
 * class lists each show three rows, then checks which activity each of three buttons starts. The
 * student case checks that the notice button is absent.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.CLASS;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.HOME;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.list;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the Messages tab hosts the home and class microblogs and opens the post composer and the album picker. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	@Before
	public void setUp() throws Exception {
		TestSession.logIn("teacher1", "pass2");
		// Clears the static FLMsgManager instance so it does not carry over between tests.
		FLMsgManager.manager = null;
	}

	@Test
	public void hostsBothListsAndOpensComposerAndPicker() throws Exception {
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Both lists load in the background, so their row counts are polled rather than asserted
		// at once.
		TestSession.waitFor(() -> rows(list(a, HOME)) == 3 && rows(list(a, CLASS)) == 3);

		a.findViewById(R.id.btnAdd).performClick();
		assertEquals(MessageWeiboAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.takePic).performClick();
		assertEquals(ImageshowPicListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.msg_notify).performClick();
		assertEquals(MessageNoticeAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStudentGetsNoNoticeButton() throws Exception {
		// Signs in as student1 over setUp's teacher session, resetting StubServer's data again.
		TestSession.logIn("student1", "pass1");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// findViewById returns null, so for a student the button is not in the view tree at all,
		// not just hidden.
		assertNull(a.findViewById(R.id.msg_notify));
	}
}
