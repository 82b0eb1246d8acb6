/*
 * Checks that pictures picked in the album screens are posted with the text. Photos, registered
 * under the "media" authority, serves two JPEG files written to the cache dir.
 * ImageshowPicListActivity groups them into one bucket, ImageChoicePicActivity selects both, and
 * MessageWeiboAddActivity receives them and publishes. setUp must write the files and register the
 * provider before any activity queries MediaStore. The post is read back from StubServer's
 * database.
 */
package com.telvotia.fippedclassroom.activity;

import static com.telvotia.fippedclassroom.fragment.WeiboScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.TestSession;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

/** J24: pictures picked in the album picker reach the post being written and are published with it. */
@RunWith(RobolectricTestRunner.class)
public class ImageChoicePicActivityTest {
	/** The device's picture store: two photos in the album "Camera". */
	public static class Photos extends ContentProvider {
		/**
		 * Filled by setUp before the provider is registered; query reads it for every row.
		 */
		static String[] paths;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(projection);
			// Only the main images URI gets rows; any other URI, such as the thumbnails one, gets
			// an empty cursor with the asked-for columns.
			if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				return c; // no thumbnails
			}
			for (int i = 0; i < paths.length; i++) {
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					String col = projection[k];
					// Columns are filled by name: _ID as "1", "2", the same bucket id and name on
					// every row, and the file path in any other column, so both files form one
					// album called Camera.
					row[k] = col.equals(MediaStore.Images.Media._ID) ? String.valueOf(i + 1)
							: col.equals(MediaStore.Images.Media.BUCKET_ID) ? "7"
							: col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera" : paths[i];
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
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

	@Before
	public void setUp() throws Exception {
		TestSession.logIn("student1", "pass1");
		// Clears the static FLMsgManager instance so it does not carry over from earlier tests.
		FLMsgManager.manager = null;
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		Photos.paths = new String[] {new File(dir, "p1.jpg").getPath(), new File(dir, "p2.jpg").getPath()};
		for (String p : Photos.paths) {
			try (FileOutputStream out = new FileOutputStream(p)) {
				// Real 32x32 JPEG images are written, so code that reads or uploads the files
				// finds decodable data.
				Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		// "media" is the authority of MediaStore URIs, so the app's queries reach Photos.
		Robolectric.setupContentProvider(Photos.class, "media");
	}

	@Test
	public void pickedPicturesArePostedWithTheText() throws Exception {
		ImageshowPicListActivity albums = Robolectric.buildActivity(ImageshowPicListActivity.class).setup().get();
		GridView bucketGrid = (GridView) albums.findViewById(R.id.buketsGridView);
		assertEquals(1, bucketGrid.getAdapter().getCount());
		View camera = bucketGrid.getAdapter().getView(0, null, bucketGrid);
		assertEquals("Camera", text(camera, R.id.buketName));
		// The bucket shows how many pictures it holds: 2.
		assertEquals("2", text(camera, R.id.buketCount));
		// The click should start ImageChoicePicActivity; its intent is taken from albums when the
		// picker is built.
		bucketGrid.performItemClick(camera, 0, 0);

		ImageChoicePicActivity choice = Robolectric.buildActivity(ImageChoicePicActivity.class,
				shadowOf(albums).getNextStartedActivity()).setup().get();
		GridView photos = (GridView) choice.findViewById(R.id.GridDetai);
		// Each checkbox tap on a fresh adapter view selects a picture, and the done button shows
		// the count: 完成(2) for two.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.cbSelected).performClick();
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.cbSelected).performClick();
		Button done = (Button) choice.findViewById(R.id.BtComplete);
		assertEquals("完成(2)", done.getText().toString());
		done.performClick();

		Intent composer = shadowOf(choice).getNextStartedActivity();
		MessageWeiboAddActivity w = Robolectric.buildActivity(MessageWeiboAddActivity.class, composer).setup().get();
		// Three cells, one more than the two picked pictures.
		assertEquals(3, ((GridView) w.findViewById(R.id.myGrid)).getAdapter().getCount());
		// filenamelist is read by reflection and fills in the background; the post is sent only
		// once it holds both entries.
		TestSession.waitFor(() -> ReflectionHelpers.<List<?>>getField(w, "filenamelist").size() == 2);
		((EditText) w.findViewById(R.id.etContent)).setText("春游照片");
		w.findViewById(R.id.btnAdd).performClick();
		TestSession.waitFor(w::isFinishing);
		List<JSONObject> posts = StubServer.db().where("blogs", "blogcontent", "春游照片");
		assertEquals(1, posts.size());
		// The saved post has blogtype 2 and both picture paths in picpathList.
		assertEquals(2, posts.get(0).getIntValue("blogtype"));
		assertEquals(2, posts.get(0).getJSONArray("picpathList").size());
	}
}
