/*
 * Fills in student1's publish form: name, place, description, visibility, cover picture and start
 * and end dates. It checks the toast each incomplete or badly dated attempt gets, then that a
 * complete form lands in the stub server and offers to invite friends. Sub-screens started for a
 * result are built as separate activities from the recorded intent, and their answers are handed
 * back with receiveResult. Popup choices are tapped through getPopupDialog(). publish() clears
 * toasts before tapping the publish button, so each check reads that attempt's answer.
 */
package com.telvotia.fippedclassroom.fri.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.view.wheel.AbWheelView;
import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PubPlayActivityTest {
	private PubPlayActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSession.logIn("student1", "pass1");
		activity = Robolectric.setupActivity(PubPlayActivity.class);
	}

	/** A form is refused while incomplete or with dates in the past or out of order, then published. */
	@Test
	public void publishesOnlyACompleteFormWithFutureDates() throws Exception {
		// With nothing filled in, publishing is refused as incomplete.
		publish();
		assertEquals("活动内容未填写完整！", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.lPlayName).performClick();
		activity.getPopupDialog().getContentView().findViewById(R.id.playname_totravel).performClick();
		assertEquals("旅游", text(R.id.et_playName));
		// Place and description are typed into their own sub-screens and returned as results.
		fillIn(R.id.lPlayPlace, PubActivityAddPlaceActivity.class, "香山公园");
		fillIn(R.id.lPlayDes, PubActivityIntruduceActivity.class, "一起去爬山");
		activity.findViewById(R.id.lPlayType).performClick();
		activity.getPopupDialog().getContentView().findViewById(R.id.typeFri).performClick();
		assertEquals("好友可见", text(R.id.type));
		// A small file under a .png name serves as the picked cover.
		File picture = File.createTempFile("cover", ".png");
		Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		choosePicture(Uri.fromFile(picture));
		// The end is set one day ahead, and the start is left at the time the wheels opened.
		pickTime(R.id.lPlayETime, 1);
		activity.findViewById(R.id.lPlayBTime).performClick(); // the start stays at now
		activity.getPopupDialog().dismiss();
		// incomplete until the cover's upload has answered
		TestSession.waitFor(() -> {
			publish();
			return "活动开始日期不能小于当前日期".equals(ShadowToast.getTextOfLatestToast());
		});
		// Start two days ahead and end one day ahead puts the end before the start, so that
		// refusal follows.
		pickTime(R.id.lPlayBTime, 2);
		publish();
		assertEquals("活动截止日期不能小于开始日期", ShadowToast.getTextOfLatestToast());
		// The end wheel reopens at now, so +3 days puts the end after the +2-day start and the
		// form passes.
		pickTime(R.id.lPlayETime, 3);
		publish();

		// the progress dialog is an AlertDialog too: wait for the invite offer itself
		TestSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "邀请好友一起参加活动吧~".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		List<JSONObject> mine = StubServer.db().where("activities", "name", "旅游");
		assertEquals(1, mine.size());
		JSONObject published = mine.get(0);
		// Organizer 1 is student1, and 好友可见 is stored as visible 1.
		assertEquals(1, published.getIntValue("organizer"));
		assertEquals(1, published.getIntValue("visible"));
		assertEquals("香山公园", published.getString("location"));
		// The stored start date must match the text the form shows.
		assertEquals(text(R.id.playBTime), published.getString("eventStartDate"));
		// The stored cover name must point to a file the stub server holds.
		assertNotNull(StubServer.db().file(published.getString("coverImage")));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The loop body is empty because the condition itself pops each earlier start, so the next
		// read returns only what the positive button starts.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// the sub-screens started before
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click posted before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent invite = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendContactAllActivity.class.getName(), invite.getComponent().getClassName());
		// The invite screen gets the new activity's id with edit set, as
		// FriendContactAllActivityTest sets them.
		assertEquals(published.getIntValue("id"), invite.getIntExtra("activityId", 0));
		assertTrue(invite.getBooleanExtra("edit", false));
	}

	/** The custom name screen opens empty, refuses empty text and returns what was typed. */
	@Test
	public void customNameScreenReturnsTheTypedName() throws Exception {
		activity.findViewById(R.id.lPlayName).performClick();
		activity.getPopupDialog().getContentView().findViewById(R.id.playname_custom).performClick();
		// The custom entry starts the name screen for a result. That intent is built into a real
		// controller so it can be typed into.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		ActivityController<PubActivityNameActivity> name = Robolectric.buildActivity(PubActivityNameActivity.class, asked).setup();
		EditText field = (EditText) name.get().findViewById(R.id.etContent);
		assertEquals("", field.getText().toString());
		name.get().findViewById(R.id.btnAdd).performClick();
		// An empty name is refused with the write_playname string, and the screen stays open.
		assertEquals(name.get().getString(R.string.write_playname), ShadowToast.getTextOfLatestToast());
		// Surrounding spaces are typed to show that the returned name arrives trimmed.
		field.setText(" 班级聚会 ");
		name.get().findViewById(R.id.btnAdd).performClick();
		assertTrue(name.get().isFinishing());
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(name.get()).getResultIntent());
		assertEquals("班级聚会", text(R.id.et_playName));
	}

	/** A gallery answer with no row is refused with a message, and the screen stays. */
	@Test
	public void pickedPictureWithoutARowIsRefused() {
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The cursor has no rows because moveToFirst returns false. getColumnIndex and close are
		// given harmless bodies so that calls to them do not fail.
		shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return false;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public void close() {
			}
		});
		// The gallery answer points at the URI whose cursor has no row.
		choosePicture(picked);
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
	}

	private void publish() {
		ShadowToast.reset();
		((android.view.View) activity.getTitleBar().findViewById(R.id.btnPub)).performClick();
	}

	/** Opens the sub-screen the row starts, types into it and hands its answer back. */
	private void fillIn(int row, Class<? extends Activity> screen, String typed) {
		// Taps the row, checks that the expected sub-screen was started for a result, builds it
		// from that intent, types the text and taps add.
		activity.findViewById(row).performClick();
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), asked.getComponent().getClassName());
		Activity sub = Robolectric.buildActivity(screen, asked).setup().get();
		((EditText) sub.findViewById(R.id.etContent)).setText(typed);
		sub.findViewById(R.id.btnAdd).performClick();
		// The sub-screen's own result code and intent are passed on unchanged.
		shadowOf(activity).receiveResult(asked, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
	}

	/** Opens the time wheels of the row (they start at now), turns the date wheel on by some days, taps outside. */
	private void pickTime(int row, int days) {
		activity.findViewById(row).performClick();
		AbWheelView date = (AbWheelView) activity.getPopupDialog().getContentView().findViewById(R.id.wheelView1);
		// The date wheel opens at now, so adding days moves the chosen date that many days ahead.
		date.setCurrentItem(date.getCurrentItem() + days);
		activity.getPopupDialog().dismiss();
	}

	private void choosePicture(Uri picked) {
		activity.findViewById(R.id.lPlayAddPhone).performClick();
		activity.getPopupDialog().getContentView().findViewById(R.id.tvHeaderFromSD).performClick();
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The gallery option must ask with ACTION_PICK. The test answers with a picked URI as the
		// intent's data.
		assertEquals(Intent.ACTION_PICK, asked.getAction());
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
