/*
 * Checks that the unlock broadcast starts ChatService and that the service logs the stored user
 * into chat. Chat is logged out first, so the login seen at the end can only come from the
 * service. The test then sends ACTION_USER_PRESENT, takes the started service intent and runs the
 * service with it by hand, because Robolectric records a service start without running it.
 */
package com.telvotia.fippedclassroom.boradcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.service.ChatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatReceiverTest {

	@Test
	public void unlockingLogsTheStoredUserIntoChat() throws Exception {
		TestSession.logIn("teacher1", "pass2");
		EMChatManager.getInstance().logout();
		Application app = RuntimeEnvironment.getApplication();

		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(ChatService.class.getName(), start.getComponent().getClassName());

		Robolectric.buildService(ChatService.class, start).create().startCommand(0, 1);
		// The chat user name is the numeric user id as a string; teacher1 is id 2.
		TestSession.waitFor(() -> "2".equals(FLApplication.getInstance().getUserName()));
		assertEquals("2", EMChatManager.getInstance().getCurrentUser());
	}
}
