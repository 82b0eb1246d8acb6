/*
 * Checks that CommonUtils.reLogin replaces the stored session cookie: the cookie from the first
 * login is kept, the stub server is reset, and the test waits until a different cookie, a
 * JSESSIONID value, is stored.
 */
package com.telvotia.fippedclassroom.boradcast;

import static org.junit.Assert.assertTrue;

import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReLoginReceiverTest {

	@Test
	public void aReLoginStoresTheNewSessionCookie() throws Exception {
		TestSession.logIn("student1", "pass1");
		String expired = FLApplication.dbsp.getString("cookie");
		StubServer.reset();
		CommonUtils.reLogin(RuntimeEnvironment.getApplication());
		TestSession.waitFor(() -> !expired.equals(FLApplication.dbsp.getString("cookie")));
		assertTrue(FLApplication.dbsp.getString("cookie").startsWith("JSESSIONID="));
	}
}
