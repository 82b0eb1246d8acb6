/*
 * Tests the screen where a teacher writes a notice. setUp clears the static player and
 * message-manager state, signs in teacher1, and fills Constant.classList with two classes before
 * building the activity, since the class picker reads that list. The tests send a notice to both
 * classes and check the toasts for missing fields. They also record, upload, play and delete a
 * voice clip by sending raw touch events to the press-to-speak button, and check that a cancelled
 * touch or a pause ends recording.
 */
package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbFileUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.adapter.WorkVoicePlayClickListener;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.fippedclassroom.model.ClassEntity;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageNoticeAddActivityTest {
	private ActivityController<MessageNoticeAddActivity> controller;
	private MessageNoticeAddActivity a;

	@Before
	public void openAsTeacher() throws Exception {
		FLMsgManager.manager = null;
		// The voice player keeps static playing state; resetting it keeps one test's playback from
		// affecting the next.
		WorkVoicePlayClickListener.isPlaying = false;
		WorkVoicePlayClickListener.currentPlayListener = null;
		TestSession.logIn("teacher1", "pass2");
		// the teacher's classes, as the tab host keeps them from getUserClassid
		Constant.classList = JSON.parseArray("[{\"id\":11,\"classname\":\"初一(1)班\",\"classtype\":1},"
				+ "{\"id\":12,\"classname\":\"初一(2)班\",\"classtype\":1}]", ClassEntity.class);
		controller = Robolectric.buildActivity(MessageNoticeAddActivity.class).setup();
		a = controller.get();
	}

	@Test
	public void sendsANoticeToTwoClassesPickedAfterAPause() throws Exception {
		// A pause and resume run before the form is filled, so the send below must still work on a
		// resumed screen.
		controller.pause().resume();
		((EditText) a.findViewById(R.id.etTitle)).setText("春游通知");
		((EditText) a.findViewById(R.id.etContent)).setText("周六春游，八点校门口集合。");
		a.findViewById(R.id.iv_addclass).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView classes = picker.findViewById(R.id.lv_classname);
		// Rows 0 and 1 pick both classes, and bt_yes confirms; each chosen name is followed by a
		// semicolon in tv_selected_class.
		classes.performItemClick(classes.getChildAt(0), 0, 0);
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		picker.findViewById(R.id.bt_yes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The two class names appear joined, each with its trailing semicolon.
		assertEquals("初一(1)班;初一(2)班;", ((TextView) a.findViewById(R.id.tv_selected_class)).getText().toString());

		a.findViewById(R.id.btnAdd).performClick();
		TestSession.waitFor(() -> a.isFinishing());
		// The send finishes the screen with the success toast.
		assertEquals(a.getString(R.string.notify_send_success), ShadowToast.getTextOfLatestToast());
		List<JSONObject> sent = StubServer.db().where("messages", "mesgname", "春游通知");
		assertEquals(1, sent.size());
		// The stored notice carries classIds [11,12] from the picked classes, userid 2 for
		// teacher1 and mesgtype 1.
		assertEquals("[11,12]", sent.get(0).getJSONArray("classIds").toJSONString());
		assertEquals(2, sent.get(0).getIntValue("userid"));
		assertEquals(1, sent.get(0).getIntValue("mesgtype"));
		// After sending, the new-notice flag is set and the class check marks are cleared, so the
		// next picker starts with none selected.
		assertTrue(FLMsgManager.getInstance(a).isNewNotify());
		assertFalse(Constant.classList.get(0).isCheck());
	}

	@Test
	public void refusesAnEmptyTitleAndNoClass() throws Exception {
		((EditText) a.findViewById(R.id.etContent)).setText("内容");
		a.findViewById(R.id.btnAdd).performClick();
		// The title is checked before the classes, so with only content filled in the title
		// message shows first.
		assertEquals("通知不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.etTitle)).setText("标题");
		a.findViewById(R.id.btnAdd).performClick();
		assertEquals("班级不能为空", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// The mesgtype 1 count stays at three, the number in the seed, so neither refused send
		// stored anything.
		assertEquals(3, StubServer.db().where("messages", "mesgtype", 1).size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void recordsAVoiceUploadsItPlaysItAndDeletesItOnLongPress() throws Exception {
		// Recording writes under external storage, whose download directory the next test lists,
		// so storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View speak = a.findViewById(R.id.btn_press_to_speak);
		View voice = a.findViewById(R.id.voice_ll);
		int seeded = StubServer.db().table("voices").size();

		// slid up: cancelled, nothing sent
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		// Pressing shows the recording panel.
		assertEquals(View.VISIBLE, a.findViewById(R.id.recording_container).getVisibility());
		// Moving to y -40, above the button, switches the hint to release_to_cancel.
		touch(speak, MotionEvent.ACTION_MOVE, -40);
		assertEquals(a.getString(R.string.release_to_cancel), ((TextView) a.findViewById(R.id.recording_hint)).getText().toString());
		// Letting go up there discards the clip, so the voices table and the voice row stay
		// unchanged.
		touch(speak, MotionEvent.ACTION_UP, -40);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(seeded, StubServer.db().table("voices").size());
		assertEquals(View.GONE, voice.getVisibility());

		// held and let go: uploaded
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		// Advances Robolectric's clock one second between press and release, so this clip is kept
		// and uploaded.
		SystemClock.sleep(1000);
		touch(speak, MotionEvent.ACTION_UP, 10);
		TestSession.waitFor(() -> voice.getVisibility() == View.VISIBLE);
		// The voice row's tag holds the local file path; the server's stored bytes for the new
		// entry must match that file.
		File recorded = new File((String) voice.getTag());
		List<JSONObject> voices = StubServer.db().table("voices");
		assertEquals(seeded + 1, voices.size());
		assertArrayEquals(Files.readAllBytes(recorded.toPath()), StubServer.db().file(voices.get(seeded).getString("path")));

		// ShadowMediaPlayer needs media info for this path, here 1000 ms long with no preparation
		// delay, before playback can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		voice.performClick();
		TestSession.waitFor(() -> WorkVoicePlayClickListener.isPlaying);
		// Clicks the clip again while isPlaying is true.
		voice.performClick();

		// A long press asks for confirmation; its positive button hides the row and deletes the
		// local file.
		voice.performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, voice.getVisibility());
		assertFalse(recorded.exists());
	}

	/** A touch the system cancels discards the recording and its clock stops; a pause while the button is held stops the recorder. */
	@Test
	public void aCancelledTouchOrAPauseEndsTheRecording() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View speak = a.findViewById(R.id.btn_press_to_speak);
		// The directory under external storage where recordings are written; it must stay empty
		// after a cancel.
		File dir = new File(Environment.getExternalStorageDirectory() + AbFileUtil.getDownPathFileDir());
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		SystemClock.sleep(200);
		touch(speak, MotionEvent.ACTION_CANCEL, 10);
		// ACTION_CANCEL must release the wake lock, hide the panel and leave no file behind.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.recording_container).getVisibility());
		assertEquals(0, dir.list().length);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A next task time of zero means the main looper has nothing scheduled, so the recording
		// clock has stopped.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		touch(speak, MotionEvent.ACTION_DOWN, 10);
		SystemClock.sleep(200);
		// Pausing while the button is still held must stop the recorder, leaving a file with data
		// in it.
		controller.pause();
		assertTrue(dir.listFiles()[0].length() > 0);
	}

	/**
	 * Builds a one-pointer event at x 20 and the given y, relative to the view, with down and
	 * event time both now, and dispatches it straight to the view.
	 */
	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 20, y, 0));
	}
}
