/*
 * Exercises the homework detail screen against the stub server: the homework text, its attachment
 * and voice, the answer list, answering with text and pictures, recording voice answers, and
 * lifecycle edge cases. setUp logs in as a student, clears the static playing flag and sets the
 * static current homework id to 401, and that id selects the homework the screen shows when it
 * opens without extras. Pictures enter through the popup menu, an intent started for a result, and
 * either a camera output file or the Album provider, followed by a confirm dialog. open, attach
 * and picture are package-visible so the doodle test can reuse them.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.row;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.rows;
import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbFileUtil;
import com.ab.view.pullview.AbPullListView;
import com.ab.view.titlebar.AbBottomBar;
import com.alibaba.fastjson.JSONObject;
import com.easemob.util.PathUtil;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.adapter.WorkVoicePlayClickListener;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudyHomeWorkDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSession.logIn("student1", "pass1");
		// The flag is static and would otherwise carry the state left by an earlier test's
		// playback.
		WorkVoicePlayClickListener.isPlaying = false;
		Constant.currentHomeWorkId = 401;
	}

	@Test
	public void showsTheHomeworkItsAttachmentAndTheAnswers() throws Exception {
		StudyHomeWorkDetailActivity activity = open();
		TextView content = activity.findViewById(R.id.tv_content);
		ListView files = activity.findViewById(R.id.lv_fujian);
		AbPullListView answers = activity.findViewById(R.id.listview);
		// Two asynchronous loads must both finish: the attachment list becomes visible and the
		// single existing answer row appears.
		TestSession.waitFor(() -> files.getVisibility() == View.VISIBLE && rows(answers) == 1);

		// The homework's title and body appear joined by a colon.
		assertEquals("有理数练习:完成课本第10页的习题", content.getText().toString().trim());
		assertEquals(View.GONE, activity.findViewById(R.id.voice_ll).getVisibility());
		assertEquals(1, files.getAdapter().getCount());
		View other = row(answers, 0);
		assertEquals("小红", text(other, R.id.tv_username));
		assertEquals("2026-09-01 20:00:00", text(other, R.id.tv_work_time));
		assertEquals("该作业已提交", text(other, R.id.tv_work_content));

		// Tapping the attachment downloads it and then starts ACTION_VIEW on the local copy, whose
		// bytes must match what the server stored.
		files.performItemClick(null, 0, 0);
		TestSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("lesson 1 notes", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void aTeacherSeesEveryAnswerAndNoAnswerBar() throws Exception {
		// Logging in again here switches the session to a teacher before the screen opens.
		TestSession.logIn("teacher1", "pass2");
		StudyHomeWorkDetailActivity activity = open();
		AbPullListView answers = activity.findViewById(R.id.listview);
		TestSession.waitFor(() -> rows(answers) == 1);
		assertEquals("第一题答案是7", text(row(answers, 0), R.id.tv_work_content));
		View bar = activity.findViewById(R.id.sendMsg);
		// The element that is hidden is the bottom bar around the send button, so the loop climbs
		// parent views until it reaches the AbBottomBar.
		while (!(bar instanceof AbBottomBar)) {
			bar = (View) bar.getParent();
		}
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void showsAndPlaysTheVoiceOfAHomeworkWithAVoice() throws Exception {
		Constant.currentHomeWorkId = 402;
		StudyHomeWorkDetailActivity activity = open();
		TestSession.waitFor(() -> activity.findViewById(R.id.voice_ll).getVisibility() == View.VISIBLE);
		// The screen keeps the voice URL as the tag of the voice row.
		String url = (String) activity.findViewById(R.id.voice_ll).getTag();
		assertEquals("https://classroom.example/upload/voice/251_hw402.mp3", url);
		assertEquals(View.GONE, activity.findViewById(R.id.lv_fujian).getVisibility());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The local path is built as the external directory, plus the download directory, plus the
		// file name taken from the URL.
		String local = Environment.getExternalStorageDirectory() + AbFileUtil.getDownPathFileDir() + AbFileUtil.getFileNameFromUrl(url);
		// Registering media info for that data source lets ShadowMediaPlayer prepare it, with a
		// 2000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(2000, 0));
		activity.findViewById(R.id.voice_ll).performClick();
		TestSession.waitFor(() -> WorkVoicePlayClickListener.isPlaying);
		assertEquals("ID3 homework voice", new String(Files.readAllBytes(new File(local).toPath()), "UTF-8"));
		assertTrue(((ImageView) activity.findViewById(R.id.voice)).getDrawable() instanceof AnimationDrawable);
	}

	@Test
	public void answersWithTextAndTwoPicturesButRefusesAnEmptyText() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StudyHomeWorkDetailActivity activity = open();
		AbPullListView answers = activity.findViewById(R.id.listview);
		TestSession.waitFor(() -> rows(answers) == 1);

		activity.findViewById(R.id.sendMsg).performClick();
		// An empty text is refused before any request is made, so the table still holds only its
		// one answer.
		assertEquals("作业内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StubServer.db().table("homeworkAnswers").size());

		GridView pictures = activity.findViewById(R.id.gv_imgAns);
		// Two camera shots and one album pick give three pictures, and each is confirmed through a
		// dialog.
		takePhoto(activity);
		takePhoto(activity);
		File album = picture("album.png");
		Robolectric.setupContentProvider(Album.class, "test.album");
		Album.path = album.getAbsolutePath();
		Intent pick = choose(activity, R.id.choose_album);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.album/1")));
		confirmUpload(pictures, 3);
		// Deleting the picture at index 0 leaves two.
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.tv_del_img).performClick();
		assertEquals(2, pictures.getAdapter().getCount());

		((EditText) activity.findViewById(R.id.et_text)).setText("x=3");
		answers.getFooterView().performClick();
		activity.findViewById(R.id.sendMsg).performClick();
		// After the send, the new answer becomes row 1 and the picture grid is emptied.
		TestSession.waitFor(() -> rows(answers) == 2);
		assertEquals("作业提交成功!", ShadowToast.getTextOfLatestToast());
		View mine = row(answers, 1);
		assertEquals("x=3", text(mine, R.id.tv_work_content));
		assertEquals(2, ((GridView) mine.findViewById(R.id.lv_gridView)).getAdapter().getCount());
		JSONObject saved = StubServer.db().where("homeworkAnswers", "userid", 1).get(0);
		// Answer files are linked to the answer through mesgreplyid equal to its id; the second
		// one is the album picture.
		List<JSONObject> files = StubServer.db().where("attachments", "mesgreplyid", saved.get("id"));
		assertEquals(2, files.size());
		assertEquals("album.png", files.get(1).getString("name"));
		assertEquals(0, pictures.getAdapter().getCount());
	}

	@Test
	public void answersByVoiceThenPlaysItAndACancelledOrTooShortRecordingSendsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StudyHomeWorkDetailActivity activity = open();
		AbPullListView answers = activity.findViewById(R.id.listview);
		TestSession.waitFor(() -> rows(answers) == 1);
		activity.findViewById(R.id.takeRecordVoice).performClick();
		View speak = activity.findViewById(R.id.btn_press_to_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());

		// The helper keeps x at 10; y 10 is on the button and y -60 is above it. Sliding up shows
		// the cancel hint, releasing there hides the recorder, and an immediate down and up
		// triggers the too-short toast.
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.recording_container).getVisibility());
		touch(speak, MotionEvent.ACTION_MOVE, -60);
		assertEquals(activity.getString(R.string.release_to_cancel), text(activity.getWindow().getDecorView(), R.id.recording_hint));
		touch(speak, MotionEvent.ACTION_UP, -60);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.recording_container).getVisibility());
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		touch(speak, MotionEvent.ACTION_UP, 10);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.takeRecordVoice).performClick();
		answers.getFooterView().performClick();
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		// Idling the main looper advances Robolectric's clock by 3.5 s, so the seconds counter
		// reads 03.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("03", text(activity.getWindow().getDecorView(), R.id.sec));
		touch(speak, MotionEvent.ACTION_UP, 10);
		TestSession.waitFor(() -> rows(answers) == 2);
		assertEquals("录音作业提交成功!", ShadowToast.getTextOfLatestToast());
		JSONObject saved = StubServer.db().where("homeworkAnswers", "userid", 1).get(0);
		// Only one row exists for user 1, and it holds the voice text, so the cancelled and
		// too-short recordings sent nothing.
		assertEquals("语音作业", saved.getString("homeworkcontent"));
		assertEquals(1, StubServer.db().where("homeworkAnswers", "userid", 1).size());

		ImageView voice = row(answers, 1).findViewById(R.id.iv_voice);
		assertEquals(View.VISIBLE, voice.getVisibility());
		String url = (String) voice.getTag();
		String local = Environment.getExternalStorageDirectory() + AbFileUtil.getDownPathFileDir() + AbFileUtil.getFileNameFromUrl(url);
		// The answer's voice is registered with a 3000 ms duration before the click, so the player
		// can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(3000, 0));
		voice.performClick();
		TestSession.waitFor(() -> WorkVoicePlayClickListener.isPlaying);
		assertTrue(voice.getDrawable() instanceof AnimationDrawable);
		assertTrue(new File(local).length() > 0);
	}

	@Test
	public void comingBackToTheScreenDoesNotSendTheLastRecordingAgain() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A controller is kept so the test can drive the lifecycle itself.
		ActivityController<StudyHomeWorkDetailActivity> controller = Robolectric.buildActivity(StudyHomeWorkDetailActivity.class).setup();
		StudyHomeWorkDetailActivity activity = controller.get();
		AbPullListView answers = activity.findViewById(R.id.listview);
		activity.findViewById(R.id.takeRecordVoice).performClick();
		View speak = activity.findViewById(R.id.btn_press_to_speak);
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		// Holding the button for 2 s is long enough for the recording to be sent, unlike the
		// immediate release in the test above.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(speak, MotionEvent.ACTION_UP, 10);
		TestSession.waitFor(() -> rows(answers) == 2);

		// The screen is restarted, then the looper idles 11 minutes to run any delayed task. The
		// sleep lets background threads finish, and idle() runs whatever they posted.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, StubServer.db().where("homeworkAnswers", "userid", 1).size());
		// Duration.ZERO as the next scheduled time means nothing is left queued on the main
		// looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void leavingWhileTheRecordButtonIsHeldOrAnAnswerIsSentEndsQuietly() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<StudyHomeWorkDetailActivity> controller = Robolectric.buildActivity(StudyHomeWorkDetailActivity.class).setup();
		StudyHomeWorkDetailActivity activity = controller.get();
		activity.findViewById(R.id.takeRecordVoice).performClick();
		View speak = activity.findViewById(R.id.btn_press_to_speak);
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// ACTION_CANCEL must hide the recorder and leave no file in the recording directory.
		touch(speak, MotionEvent.ACTION_CANCEL, 10);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.recording_container).getVisibility());
		assertEquals(0, PathUtil.getInstance().getVideoPath().list().length);

		((EditText) activity.findViewById(R.id.et_text)).setText("x=3");
		activity.findViewById(R.id.sendMsg).performClick();
		// Destroying the screen while the send is in flight must not stop the success toast from
		// arriving.
		controller.pause().stop().destroy();
		TestSession.waitFor(() -> "作业提交成功!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aVoiceThatCannotBePreparedEndsWithoutPlaying() throws Exception {
		Constant.currentHomeWorkId = 402;
		StudyHomeWorkDetailActivity activity = open();
		View voice = activity.findViewById(R.id.voice_ll);
		TestSession.waitFor(() -> voice.getVisibility() == View.VISIBLE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String local = Environment.getExternalStorageDirectory() + AbFileUtil.getDownPathFileDir() + AbFileUtil.getFileNameFromUrl((String) voice.getTag());
		// A preparation delay of -1 keeps the shadow player in PREPARING until the test acts, so
		// the error can be raised mid-prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(2000, -1));
		// A one-element array lets the lambda hand the created shadow back to the test.
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
		voice.performClick();
		TestSession.waitFor(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.PREPARING);
		player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(WorkVoicePlayClickListener.isPlaying);
	}

	static StudyHomeWorkDetailActivity open() {
		return Robolectric.buildActivity(StudyHomeWorkDetailActivity.class).setup().get();
	}

	/** A file of the homework (mesgreplyid 0) or of an answer, stored on the server. */
	static JSONObject attach(int messageId, int answerId, String name, byte[] bytes) {
		JSONObject file = new JSONObject();
		file.put("messageid", messageId);
		file.put("mesgreplyid", answerId);
		file.put("userid", 2);
		file.put("name", name);
		// storeFile saves the bytes on the stub server and returns the pathname under which later
		// lookups and the media URL find them.
		file.put("pathname", StubServer.db().storeFile(name, bytes));
		file.put("filetype", 1);
		file.put("size", bytes.length);
		file.put("uploaddate", "2026-09-01T08:00:00");
		file.put("delflg", 0);
		// Callers read the returned object's fields after this insert, including its id in the
		// doodle test.
		StubServer.db().insert("attachments", file);
		return file;
	}

	private static void touch(View v, int action, float y) {
		// Down time and event time are both the current uptime; x is fixed at 10, and only the
		// action and y vary.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	/** A small picture file on the card. */
	static File picture(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// mkdirs makes sure the external directory exists before the write.
		f.getParentFile().mkdirs();
		// The 12 bytes are the eight-byte PNG signature followed by four zero bytes, not a
		// complete image.
		Files.write(f.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
		return f;
	}

	/** Opens the picture menu and taps one of its entries; returns the intent it starts for a result. */
	private static Intent choose(StudyHomeWorkDetailActivity activity, int entry) {
		// takePic opens the popup, and the entry is found and clicked inside the latest popup
		// window.
		activity.findViewById(R.id.takePic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		// getNextStartedActivityForResult removes the intent from the queue, so each call sees the
		// next one.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private static void takePhoto(StudyHomeWorkDetailActivity activity) throws Exception {
		GridView pictures = activity.findViewById(R.id.gv_imgAns);
		int before = pictures.getAdapter().getCount();
		Intent camera = choose(activity, R.id.choose_cam);
		// The camera intent names its output file in EXTRA_OUTPUT; three bytes are written there
		// before RESULT_OK is delivered with no data intent.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), new byte[] {1, 2, 3});
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		confirmUpload(pictures, before + 1);
	}

	private static void confirmUpload(GridView pictures, int count) throws Exception {
		// The negative button confirms the upload; the wait ends once the grid reaches the
		// expected count.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSession.waitFor(() -> pictures.getAdapter().getCount() == count);
	}

	/** The gallery: one picture, at path. */
	public static class Album extends ContentProvider {
		/**
		 * The path is static and is set by the test before the pick, because Robolectric creates
		 * the provider instance.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever the URI, projection or selection, returns a single row whose
			// DATA column holds the path.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
