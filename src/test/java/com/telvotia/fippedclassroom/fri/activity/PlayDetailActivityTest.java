/*
 * Drives the activity detail screen through invitation answers, joins and cancellation.
 * TestSession switches the signed-in user, and the tests check both buttons and toasts and the
 * stub server's invitations, participants and activities rows. Every screen is built by open(),
 * which passes the activity the way a list would. Opening the same activity twice gives two
 * independent screens, which lets a test answer a second time from a stale screen.
 */
package com.telvotia.fippedclassroom.fri.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.fri.model.ReComeActEntity;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayDetailActivityTest {

	/** student2, invited by teacher1, hesitates, comes back and joins; the server records both answers. */
	@Test
	public void invitedUserHesitatesThenJoins() throws Exception {
		TestSession.logIn("student2", "pass3");
		// Activity 31 is organized by teacher1, and invitation 51 is student2's invitation to it.
		PlayDetailActivity detail = open(31);
		assertEquals("周末春游", text(detail, R.id.tv_playName));
		assertEquals("发起： 王老师 老师", text(detail, R.id.tv_who));
		// An invitee sees the invitation panel, while the organizer's panel stays gone.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_isInvite).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_isActOpenOrInvite).getVisibility());
		// The answer buttons show only after the screen has loaded the invitation, so the test
		// waits before tapping.
		TestSession.waitFor(() -> detail.findViewById(R.id.bt_hesitate).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.bt_hesitate).performClick();
		TestSession.waitFor(() -> "犹豫参加".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("HESITATE", StubServer.db().find("invitations", 51).getString("status"));
		// After a hesitant answer, this screen hides the join button.
		assertEquals(View.GONE, detail.findViewById(R.id.bt_join).getVisibility());

		// A fresh screen reads the hesitant state from the server and offers join and refuse
		// again.
		PlayDetailActivity again = open(31);
		TestSession.waitFor(() -> again.findViewById(R.id.bt_refuse).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.bt_join).performClick();
		TestSession.waitFor(() -> "参加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ACCEPT", StubServer.db().find("invitations", 51).getString("status"));
		// The new participant row must belong to user 3 (student2) and activity 31.
		assertTrue(StubServer.db().where("participants", "userId", 3).stream().anyMatch(p -> p.getIntValue("activityId") == 31));
	}

	/** Someone not invited sees only "join" and joins; the organizer cancels; then others are told it is cancelled. */
	@Test
	public void uninvitedJoinsAndOrganizerCancels() throws Exception {
		TestSession.logIn("parent1", "pass5");
		PlayDetailActivity open = open(34);
		// For a user without an invitation, hesitate is INVISIBLE rather than GONE, and join stays
		// visible.
		TestSession.waitFor(() -> open.findViewById(R.id.bt_hesitate).getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, open.findViewById(R.id.bt_join).getVisibility());
		open.findViewById(R.id.bt_join).performClick();
		// An uninvited join toasts "参加成功" without the full-width mark, unlike the invited "参加成功！".
		// The exact string tells the two paths apart.
		TestSession.waitFor(() -> "参加成功".equals(ShadowToast.getTextOfLatestToast()));
		// The first participant row for 34 is parent1 (id 5), which shows activity 34 had no
		// participants before this join.
		assertEquals(5, StubServer.db().where("participants", "activityId", 34).get(0).getIntValue("userId"));

		TestSession.switchTo("student1", "pass1");
		PlayDetailActivity mine = open(34);
		assertEquals(View.GONE, mine.findViewById(R.id.ll_isInvite).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_isActOpenOrInvite).getVisibility());
		mine.findViewById(R.id.bt_cancle_act).performClick();
		TestSession.waitFor(() -> "活动取消成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful cancel finishes the organizer's screen.
		assertTrue(mine.isFinishing());
		// The status is compared as the exact string the server stores.
		assertEquals("CANCLE", StubServer.db().find("activities", 34).getString("status"));

		TestSession.switchTo("parent1", "pass5");
		PlayDetailActivity cancelled = open(34);
		// The toast comes from this screen's setup, because open() cleared toasts just before
		// building it.
		assertEquals("该活动已经取消", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, cancelled.findViewById(R.id.ll_isInvite).getVisibility());
		assertEquals(View.GONE, cancelled.findViewById(R.id.ll_isActOpenOrInvite).getVisibility());
	}

	/** Answers the server refuses (a second join, an invitation already answered) show its message and keep the buttons. */
	@Test
	public void refusedAnswersKeepTheButtons() throws Exception {
		TestSession.logIn("parent1", "pass5");
		PlayDetailActivity first = open(34);
		// Both screens are built before either join, so the second one still offers join when the
		// server already holds the first.
		PlayDetailActivity second = open(34);
		first.findViewById(R.id.bt_join).performClick();
		TestSession.waitFor(() -> "参加成功".equals(ShadowToast.getTextOfLatestToast()));
		second.findViewById(R.id.bt_join).performClick();
		TestSession.waitFor(() -> "已经参加了".equals(ShadowToast.getTextOfLatestToast()));
		// A refused join leaves the join button on screen.
		assertEquals(View.VISIBLE, second.findViewById(R.id.bt_join).getVisibility());

		TestSession.switchTo("student2", "pass3");
		PlayDetailActivity accepting = open(31);
		// Two screens for invitation 51: one accepts, then the other tries to refuse the
		// invitation that is already answered.
		PlayDetailActivity rejecting = open(31);
		TestSession.waitFor(() -> accepting.findViewById(R.id.bt_refuse).getVisibility() == View.VISIBLE
				&& rejecting.findViewById(R.id.bt_refuse).getVisibility() == View.VISIBLE);
		accepting.findViewById(R.id.bt_join).performClick();
		TestSession.waitFor(() -> "参加成功！".equals(ShadowToast.getTextOfLatestToast()));
		rejecting.findViewById(R.id.bt_refuse).performClick();
		TestSession.waitFor(() -> "已经答复过这个邀请".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, rejecting.findViewById(R.id.bt_refuse).getVisibility());
		// The refused second answer must not overwrite the accepted one.
		assertEquals("ACCEPT", StubServer.db().find("invitations", 51).getString("status"));
	}

	/** Opens the detail with the activity as the lists pass it: the server's row. */
	private static PlayDetailActivity open(int activityId) {
		// The entity is parsed from the server row's JSON. The organizer's nick name and role,
		// which the row lacks, are then added from the users table by the organizer id.
		JSONObject row = StubServer.db().find("activities", activityId);
		ReComeActEntity entity = JSON.parseObject(row.toJSONString(), ReComeActEntity.class);
		JSONObject organizer = StubServer.db().find("users", entity.getOrganizer());
		entity.setOrganizerName(organizer.getString("nickName"));
		entity.setOrganizerRole(organizer.getIntValue("role"));
		// Toasts are cleared before each screen, so checks after open() see only what this screen
		// and later taps raise.
		ShadowToast.reset();
		return Robolectric.buildActivity(PlayDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PlayDetailActivity.class).putExtra("ActivityEntity", entity))
				.setup().get();
	}

	private static String text(PlayDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
