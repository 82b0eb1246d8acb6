/*
 * Robolectric tests for the notice detail screen, run against the stub server. Each test puts the
 * notice to show in a shared static, builds the activity and waits for its title, then checks the
 * content, the voice row and the attachment list. The voice test depends on the downloaded file
 * staying in the local download folder between taps. The attachment test expects a viewer intent
 * whose type follows the file's suffix. A last test only checks that a parsed notice with its
 * nested detail goes through Java serialization without throwing.
 */
package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbFileUtil;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.adapter.WorkVoicePlayClickListener;
import com.telvotia.fippedclassroom.model.NoticeEntity;
import com.telvotia.fippedclassroom.model.NoticePojo;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageNoticeContentActivityTest {

	/**
	 * The voice listener keeps its playing flag and its current listener in statics, which outlive
	 * a single test. Resetting them keeps an earlier test's playback from making the isPlaying
	 * waits pass at once.
	 */
	@Before
	public void clearStatics() {
		WorkVoicePlayClickListener.isPlaying = false;
		WorkVoicePlayClickListener.currentPlayListener = null;
	}

	@Test
	public void showsTitleContentAndTheVoiceAndAttachmentsOnlyWhenThereAreSome() throws Exception {
		TestSession.logIn("student1", "pass1");
		// In the stub data, notice 101 has a voice file and two attachments and notice 102 has
		// neither, so the two cover both the shown and the hidden case of each section.
		MessageNoticeContentActivity a = open(101);
		assertEquals("下周一至周三期中考试，请按座位表入座。", text(a, R.id.tvContent).trim());
		assertEquals(View.VISIBLE, a.findViewById(R.id.voice_ll).getVisibility());
		ListView files = a.findViewById(R.id.lv_fujian);
		assertEquals(View.VISIBLE, files.getVisibility());
		// The rows are built by calling the adapter directly, so the test needs no layout pass.
		assertEquals(2, files.getAdapter().getCount());
		assertEquals("考试范围.doc", ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.tv_attachName)).getText().toString());
		assertEquals("座位表.pdf", ((TextView) files.getAdapter().getView(1, null, files).findViewById(R.id.tv_attachName)).getText().toString());
		// Opening the notice must also record on the server that the logged-in student read it;
		// the test expects id 1 in the message's readBy array.
		assertTrue(StubServer.db().find("messages", 101).getJSONArray("readBy").contains(1));

		MessageNoticeContentActivity plain = open(102);
		assertEquals(View.GONE, plain.findViewById(R.id.voice_ll).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.lv_fujian).getVisibility());
	}

	@Test
	public void playsTheVoiceDownloadedOnceAndASecondTapStopsIt() throws Exception {
		TestSession.logIn("student1", "pass1");
		MessageNoticeContentActivity a = open(101);
		// The local path is worked out once, so the same File can be read back after each tap.
		File local = downloaded("https://classroom.example/upload/voice/201_kaoshi.mp3");
		// ShadowMediaPlayer needs media info for a data source before it can play it, so the
		// downloaded path is registered as a 3000 ms clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		View voice = a.findViewById(R.id.voice_ll);

		voice.performClick();
		// The first tap downloads the file before playing it, so the test polls the flag instead
		// of asserting straight after the click.
		TestSession.waitFor(() -> WorkVoicePlayClickListener.isPlaying);
		assertEquals("ID3 notice voice", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		// During playback the voice icon must be an animation.
		assertTrue(((ImageView) a.findViewById(R.id.voice)).getDrawable() instanceof AnimationDrawable);

		voice.performClick();
		// No wait here: the second tap has to clear the flag at once.
		assertFalse(WorkVoicePlayClickListener.isPlaying);

		// played again from the download folder, not fetched again
		StubServer.db().storeFileAt("upload/voice/201_kaoshi.mp3", "changed".getBytes(StandardCharsets.UTF_8));
		voice.performClick();
		TestSession.waitFor(() -> WorkVoicePlayClickListener.isPlaying);
		// The server copy now holds the bytes of "changed"; the old text can only still be read if
		// the third tap played the local file.
		assertEquals("ID3 notice voice", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void opensAnAttachmentWithAViewerChosenByItsSuffix() throws Exception {
		TestSession.logIn("student1", "pass1");
		MessageNoticeContentActivity a = open(101);
		ListView files = a.findViewById(R.id.lv_fujian);
		// Row 0 is the .doc attachment. The viewer starts only after the download, so the next
		// line waits for a started activity.
		files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
		// peek leaves the intent in the queue, so getNextStartedActivity can take it on the next
		// line.
		TestSession.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		File local = downloaded("https://classroom.example/upload/files/301_fanwei.doc");
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The MIME type must come from the .doc suffix of the file.
		assertEquals("application/msword", viewer.getType());
		assertEquals(Uri.fromFile(local), viewer.getData());
		assertEquals("exam scope: ch.1-4", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aNoticeWithItsDetailSerializes() throws Exception {
		NoticePojo notice = JSON.parseObject("{\"fzMesgDetailInfo\":{\"id\":102,\"mesgname\":\"家长会通知\"}}", NoticePojo.class);
		// writeObject throws NotSerializableException if the notice or its nested detail is not
		// Serializable, and that would fail this test.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(notice);
	}

	/** Opens the notice as a tap on its list row does, and waits for its title. */
	private static MessageNoticeContentActivity open(int id) throws Exception {
		// The activity is built with no intent extras, so the notice goes through this static and
		// must be set before the build; only its id is filled in.
		Constant.currentShowNotice = JSON.parseObject("{\"id\":" + id + "}", NoticeEntity.class);
		MessageNoticeContentActivity a = Robolectric.buildActivity(MessageNoticeContentActivity.class).setup().get();
		// The expected title is a fixed prefix plus the stored message name. The callers assert on
		// the other views right after this returns.
		String title = "[通知]" + StubServer.db().find("messages", id).getString("mesgname");
		TestSession.waitFor(() -> title.equals(text(a, R.id.tvTitle)));
		return a;
	}

	private static File downloaded(String url) {
		// Joins the external storage root, AbFileUtil's download subfolder and the file name
		// AbFileUtil takes from the URL.
		return new File(Environment.getExternalStorageDirectory() + AbFileUtil.getDownPathFileDir(), AbFileUtil.getFileNameFromUrl(url));
	}

	private static String text(MessageNoticeContentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
