/*
 * Drives the answer-picture doodle flow end to end under Robolectric against the stub server. A
 * student answer with one stored picture is seeded, opened from the homework detail list into the
 * full-size viewer, and then into the doodle screen, where a pencil stroke and an eraser stroke
 * are drawn and saved. After the upload is confirmed, the test checks that the attachment's stored
 * path now points at a new PNG, that the viewer's local copy is gone, and that the screen returns
 * to the detail list with clear-top. A second test reads the drawing view's private width by
 * reflection at xhdpi. Two helpers build in-memory PNG bytes and send a three-event touch stroke.
 */
package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.fragment.WeiboScreens;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudentHomeWorkDoodleActivityTest {

	@Test
	public void showsAnAnswerPictureLargeDoodlesOnItAndUploadsIt() throws Exception {
		TestSession.logIn("student1", "pass1");
		// Storage is marked mounted before any screen opens, because the saved doodle is looked
		// for under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject answer = new JSONObject();
		answer.put("mesgid", 401);
		answer.put("userid", 1);
		answer.put("homeworkcontent", "见图");
		answer.put("createtime", "2026-09-02T09:00:00");
		// The id returned by insert ties the attachment below to this answer, and mesgid 401
		// matches the current homework id set a few lines down, so the detail screen lists the
		// answer.
		int answerId = StubServer.db().insert("homeworkAnswers", answer);
		JSONObject picture = StudyHomeWorkDetailActivityTest.attach(401, answerId, "page.png", png(40, 30));
		// The stored pathname is kept so the end of the test can prove the upload replaced it.
		String before = picture.getString("pathname");
		Constant.currentHomeWorkId = 401;

		StudyHomeWorkDetailActivity detail = StudyHomeWorkDetailActivityTest.open();
		AbPullListView answers = detail.findViewById(R.id.listview);
		// The detail screen loads asynchronously, so the test polls until two rows show; the
		// answer inserted above is the one at index 1.
		TestSession.waitFor(() -> WeiboScreens.rows(answers) == 2);
		GridView grid = WeiboScreens.row(answers, 1).findViewById(R.id.lv_gridView);
		assertEquals(1, grid.getAdapter().getCount());
		// A click with a null view at position 0 opens the row's only picture; the started intent
		// carries the media host joined to the stored path.
		grid.performItemClick(null, 0, 0);
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://media.classroom.example/" + before, big.getStringExtra("remotepath"));

		ShowBigImage shown = Robolectric.buildActivity(ShowBigImage.class, big).setup().get();
		ImageView image = shown.findViewById(R.id.image);
		TestSession.waitFor(() -> image.getDrawable() != null);
		// The edit button hands the attachment id over under "doodle" and a local file path under
		// "bitmap", and that file must already exist when the doodle screen opens.
		shown.findViewById(R.id.edit).performClick();
		Intent open = shadowOf(shown).getNextStartedActivity();
		assertEquals(picture.getIntValue("id"), open.getIntExtra("doodle", 0));
		File local = new File(open.getStringExtra("bitmap"));
		assertTrue(local.exists());

		StudentHomeWorkDoodleActivity doodle = Robolectric.buildActivity(StudentHomeWorkDoodleActivity.class, open).setup().get();
		View board = doodle.findViewById(R.id.doodle_surfaceview);
		// Coordinates are view pixels: one pencil stroke, then, after switching to the rubber, a
		// second stroke that crosses it.
		stroke(board, 5, 5, 30, 20);
		doodle.findViewById(R.id.rbRubber).performClick();
		stroke(board, 2, 25, 35, 3);
		doodle.findViewById(R.id.save).performClick();
		File dir = new File(Environment.getExternalStorageDirectory(), "doodle");
		// The save is written asynchronously, so the test waits for exactly one non-empty file
		// rather than reading the file while it is still being written.
		TestSession.waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
		// In this flow, the negative button of the latest dialog is the choice that starts the
		// upload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSession.waitFor(() -> "上传成功。".equals(ShadowToast.getTextOfLatestToast()));

		String after = StubServer.db().find("attachments", picture.getIntValue("id")).getString("pathname");
		assertNotEquals(before, after);
		assertTrue(after.endsWith(".png"));
		byte[] uploaded = StubServer.db().file(after);
		// An uploaded file counts as a PNG when its first four bytes are the format's signature:
		// 0x89 followed by the letters P, N, G.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(uploaded, 4));
		assertFalse(local.exists());
		assertTrue(FLMsgManager.getInstance(doodle).isNewPic());
		Intent back = shadowOf(doodle).getNextStartedActivity();
		assertEquals(StudyHomeWorkDetailActivity.class.getName(), back.getComponent().getClassName());
		// Masking the flags with FLAG_ACTIVITY_CLEAR_TOP gives a non-zero result only when that
		// bit is set.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void thePencilAndItsColorsDrawWithTheChosenWidthInDp() throws Exception {
		File local = StudyHomeWorkDetailActivityTest.picture("page.png");
		Files.write(local.toPath(), png(40, 30));
		Intent open = new Intent().putExtra("bitmap", local.getPath());
		StudentHomeWorkDoodleActivity doodle = Robolectric.buildActivity(StudentHomeWorkDoodleActivity.class, open).setup().get();
		View board = doodle.findViewById(R.id.doodle_surfaceview);
		// "size" is a private field of the drawing view, so it is read by reflection from the
		// board instance.
		Field width = Doodle.class.getDeclaredField("size");
		width.setAccessible(true);
		doodle.findViewById(R.id.rbPencil).performClick();
		assertEquals(4, width.getInt(board));
		// Choosing the pencil opens a popup whose grid holds the color choices; picking item 5
		// must leave the width where the pencil set it.
		GridView colors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.paintSize);
		colors.performItemClick(colors.getAdapter().getView(5, null, colors), 5, 5);
		assertEquals(4, width.getInt(board));
	}

	/**
	 * Builds a blank ARGB_8888 bitmap of w by h pixels and compresses it at quality 100, so the
	 * result is real PNG bytes that can be decoded.
	 */
	private static byte[] png(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * All three events share the down time t and are spaced 10 ms apart, with one move at the
	 * midpoint; for example, (5,5) to (30,20) passes through (17.5,12.5).
	 */
	private static void stroke(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
