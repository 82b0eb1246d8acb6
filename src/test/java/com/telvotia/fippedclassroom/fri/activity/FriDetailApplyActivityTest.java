/*
 * Opens the profile screen for leader1 (user 4) as student1 and checks how the role and class are
 * shown. It then sends a friend application twice and checks that the stub server keeps only one.
 * The decline button finishes the screen.
 */
package com.telvotia.fippedclassroom.fri.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FriDetailApplyActivityTest {

	/** student1 asks leader1 twice: the server answers true both times and keeps one pending application. */
	@Test
	public void sendsOneApplicationEvenWhenAskedTwice() throws Exception {
		TestSession.logIn("student1", "pass1");
		FriendEntity leader = new FriendEntity();
		leader.setId(4);
		leader.setUserName("leader1");
		// Role 2 is the one rendered as the type label checked below.
		leader.setRole(2);
		leader.setSchoolName4WB("实验中学");
		leader.setMainClassName("初一(1)班");
		FriDetailApplyActivity activity = Robolectric.buildActivity(FriDetailApplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FriDetailApplyActivity.class).putExtra("FriendEntity", leader))
				.setup().get();
		assertEquals("校领导", ((TextView) activity.findViewById(R.id.tv_UserType)).getText().toString());
		assertEquals("初一(1)班", ((TextView) activity.findViewById(R.id.tv_UserClass)).getText().toString());

		for (int i = 0; i < 2; i++) {
			// Clearing the last toast first means each wait sees the toast from this tap, not the
			// one left over from the previous round.
			ShadowToast.reset();
			activity.findViewById(R.id.bt_agree).performClick();
			TestSession.waitFor(() -> "申请发送成功~".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Two successful taps, yet only a single stored application, from user 1.
		List<JSONObject> applications = StubServer.db().where("friendApplications", "friendId", 4);
		assertEquals(1, applications.size());
		assertEquals(1, applications.get(0).getIntValue("userId"));
		assertEquals("我是小明", applications.get(0).getString("message"));

		// The decline button finishes the screen at once, with no server wait.
		activity.findViewById(R.id.bt_refuse).performClick();
		assertTrue(activity.isFinishing());
	}
}
