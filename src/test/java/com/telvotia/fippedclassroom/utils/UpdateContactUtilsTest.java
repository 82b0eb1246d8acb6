/*
 * Checks UpdateContactUtils. A refresh puts three users into the application's contact map with
 * friend flag, role and nick set. It then starts ContactIntentService with an intent that, when
 * run, saves the users so that UserDao reads three back. The singleton is cleared by reflection
 * first, so getInstance builds it on this test's application.
 */
package com.telvotia.fippedclassroom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.dao.UserDao;
import com.telvotia.fippedclassroom.model.User;
import com.telvotia.fippedclassroom.service.ContactIntentService;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateContactUtilsTest {

	@Test
	public void refreshLoadsFriendsAndAddressBookAndSavesThem() throws Exception {
		TestSession.logIn("student1", "pass1");
		Application app = RuntimeEnvironment.getApplication();
		// the helper is a process-wide singleton: start from this test's application
		Field single = UpdateContactUtils.class.getDeclaredField("mUpdateContactUtils");
		single.setAccessible(true);
		// A null in the static field makes the next getInstance create a new helper.
		single.set(null, null);

		UpdateContactUtils.getInstance(app).getFriendsContact();
		// The refresh is asynchronous, so the test waits for three entries in the contact map.
		TestSession.waitFor(() -> FLApplication.getInstance().getContactList().size() == 3);

		Map<String, User> contacts = FLApplication.getInstance().getContactList();
		assertTrue(contacts.get("2").isFriend()); // friend and teacher: still a friend
		assertEquals(1, contacts.get("2").getRole());
		assertEquals("王老师", contacts.get("2").getNick());
		// User 3 is not a friend and has role 0, while user 4 has role 2.
		assertFalse(contacts.get("3").isFriend());
		assertEquals(0, contacts.get("3").getRole());
		assertEquals(2, contacts.get("4").getRole());

		// The test reads the intent that the refresh passed to startService.
		Intent save = shadowOf(app).getNextStartedService();
		assertEquals(ContactIntentService.class.getName(), save.getComponent().getClassName());
		// The service is built from that intent and started once with flags 0 and start id 1.
		Robolectric.buildService(ContactIntentService.class, save).create().startCommand(0, 1);
		UserDao dao = new UserDao(app);
		// The service's save is awaited until the DAO reads all three contacts.
		TestSession.waitFor(() -> dao.getContactList().size() == 3);
	}
}
