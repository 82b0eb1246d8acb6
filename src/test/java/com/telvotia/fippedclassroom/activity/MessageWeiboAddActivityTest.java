/*
 * Tests the screen for writing a new class post, against the stub server. One test runs the whole
 * camera path: the popup's camera choice, a JPEG written to the capture URI, the crop screen, the
 * background upload and the send. It then checks the stored post and its picture. Other tests
 * check that deleting a picture whose upload failed keeps the other upload's name, and that album
 * answers with no matching row and camera answers after a recreation are handled. Upload names are
 * read by reflection from the private filenamelist field.
 */
package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.fippedclassroom.model.FinalBitmapContainer;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

/** J22: writing a class post with a photo from the camera, through the crop screen; an empty post is refused; deleting a picture drops its own upload; picker answers with no row or after a recreation. */
@RunWith(RobolectricTestRunner.class)
public class MessageWeiboAddActivityTest {
	@Before
	public void setUp() throws Exception {
		// The photos are written to storage paths the app chooses, so the shadow is set to report
		// external storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSession.logIn("teacher1", "pass2");
		// Clearing the manager lets the test read a new-post flag that only this send set.
		FLMsgManager.manager = null;
	}

	@Test
	public void postsTextWithACameraPhoto() throws Exception {
		MessageWeiboAddActivity w = Robolectric.buildActivity(MessageWeiboAddActivity.class).setup().get();
		// Sending with empty text must be refused with this toast.
		w.findViewById(R.id.btnAdd).performClick();
		assertEquals("请输入分享新鲜事", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) w.findViewById(R.id.myGrid);
		// With no pictures yet, cell 0 is the add cell, and it opens the picture source popup.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // the add cell
		// The popup is the latest one the application shadow recorded.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_cam).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(w).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera runs. The test writes a 64 by 48 JPEG to the URI the app asked the camera to
		// fill.
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera result has no data intent, so the app has to use the URI it chose itself.
		shadowOf(w).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(w).getNextStartedActivityForResult();
		// The crop screen must receive the photo's file path in the PATH extra.
		assertEquals(photo.getPath(), crop.intent.getStringExtra("PATH"));
		CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		c.findViewById(R.id.rotateRight).performClick();
		c.findViewById(R.id.okBtn).performClick();
		assertTrue(c.isFinishing());
		// The two activities were built separately, so the crop screen's result code and intent
		// are passed back by hand.
		shadowOf(w).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// Two cells: the cropped picture and the add cell.
		assertEquals(2, grid.getAdapter().getCount());
		// Adding the picture starts its upload on its own; one stored name means the upload has
		// finished.
		TestSession.waitFor(() -> ReflectionHelpers.<List<?>>getField(w, "filenamelist").size() == 1);

		((EditText) w.findViewById(R.id.etContent)).setText("运动会 & 合影");
		w.findViewById(R.id.btnAdd).performClick();
		TestSession.waitFor(w::isFinishing);
		assertEquals("新帖子发送成功", ShadowToast.getTextOfLatestToast());
		// A successful send must also set the manager's new-post flag.
		assertTrue(FLMsgManager.getInstance(w).isNewWeibo());
		List<JSONObject> posts = StubServer.db().where("blogs", "blogcontent", "运动会 & 合影");
		assertEquals(1, posts.size());
		assertEquals(1, posts.get(0).getIntValue("blogtype"));
		assertEquals(1, posts.get(0).getJSONArray("picpathList").size());
		// The stored post must have blogtype 1 and one picture, and that picture's path must name
		// a file the stub server holds.
		assertNotNull(StubServer.db().file(posts.get(0).getJSONArray("picpathList").getString(0)));
	}

	@Test
	public void deletingAPictureKeepsTheOtherUploadsName() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Two pictures are queued in the shared tmpAddr list before the screen opens: first a path
		// to a file that does not exist, then the real photo.
		FinalBitmapContainer.tmpAddr.add(new File(photo.getParent(), "gone.jpg").getPath()); // its upload fails
		FinalBitmapContainer.tmpAddr.add(photo.getPath());
		MessageWeiboAddActivity w = Robolectric.buildActivity(MessageWeiboAddActivity.class).setup().get();
		List<?> names = ReflectionHelpers.getField(w, "filenamelist");
		// One name and one toast show that both uploads have ended: the real photo stored its name
		// and the missing file's upload failed.
		TestSession.waitFor(() -> names.size() == 1 && ShadowToast.shownToastCount() == 1);
		GridView grid = (GridView) w.findViewById(R.id.myGrid);
		// Cell 0 is the picture whose upload failed; the dialog's positive button confirms the
		// delete.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // the picture that failed
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Three cells become two: the remaining picture and the add cell.
		TestSession.waitFor(() -> grid.getAdapter().getCount() == 2);
		// Deleting the picture that never stored a name must leave the other picture's name in the
		// list.
		assertEquals(1, names.size());
	}

	@Test
	public void pickerAnswersWithNoRowOrAfterRecreationAreTaken() throws Exception {
		ActivityController<MessageWeiboAddActivity> c = Robolectric.buildActivity(MessageWeiboAddActivity.class).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.myGrid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_album).performClick();
		ShadowActivity.IntentForResult album = shadowOf(c.get()).getNextStartedActivityForResult();
		// The content URI points to a media row that the test never inserts. The screen must
		// answer with the not-found toast instead of failing.
		shadowOf(c.get()).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/99")));
		assertEquals("未在存储卡中找到这个文件", ShadowToast.getTextOfLatestToast());

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_cam).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(c.get()).getNextStartedActivityForResult();
		c.recreate(); // the system reclaimed the screen while the camera was open
		// The result goes to the new instance, which must still know the capture URI it chose
		// before the recreation.
		shadowOf(c.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop request from the new instance must carry the path of the photo URI from before
		// the recreation.
		assertEquals(photo.getPath(), shadowOf(c.get()).getNextStartedActivityForResult().intent.getStringExtra("PATH"));
	}
}
