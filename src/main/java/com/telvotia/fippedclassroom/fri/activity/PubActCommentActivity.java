/*
 * Lets the user type a comment and pick an optional picture, then posts both in one request. The
 * picture tap opens the system picker; onActivityResult turns the returned Uri into a file path,
 * stores it in picturePath and shows a preview. The send button checks the trimmed text and calls
 * sendComment, which attaches the file when a path is held and the saved cookie when one exists.
 * Success closes the screen; failure leaves it open with text and picture kept.
 */
package com.telvotia.fippedclassroom.fri.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Writes a comment on an activity (the "actId" extra), optionally with one picture from the
 * gallery; the picture then shows on the activity's photo wall. Sent like addSubdiscuss, without a
 * parent comment.
 */
public class PubActCommentActivity extends AbActivity {

	/**
	 * Matches the picker result in onActivityResult; results with any other code are ignored
	 * there.
	 */
	private static final int REQUEST_LOCAL_PIC = 1156;

	private EditText etContent;
	private ImageView iv_sendPicture;
	private Button btnAdd;
	private View btnAddView;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * 0 when the starting Intent carries no "actId" extra, and sent to the server unchanged.
	 */
	private int actId;
	/**
	 * Null until a picked image resolves to an existing file; a later pick replaces it.
	 */
	private String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_addact_comment);
		actId = getIntent().getIntExtra("actId", 0);
		etContent = (EditText) findViewById(R.id.etContent);
		iv_sendPicture = (ImageView) findViewById(R.id.iv_sendPicture);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.comment_title);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.clearRightView();
		btnAddView = mInflater.inflate(R.layout.send_act_introduce, null);
		btnAddView.setPadding(0, 0, 10, 0);
		mAbTitleBar.addRightView(btnAddView);
		btnAdd = (Button) btnAddView.findViewById(R.id.btnAdd);
		btnAdd.setText(R.string.send);
		btnAdd.setBackgroundDrawable(null);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first makes whitespace-only input count as empty, so it shows the hint
				// instead of sending.
				String content = etContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showToast(R.string.write_comment);
				} else {
					sendComment(content);
				}
			}
		});
		iv_sendPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_LOCAL_PIC);
			}
		});
		mAbHttpUtil = AbHttpUtil.getInstance(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a Uri falls through and keeps the current picture.
		if (requestCode == REQUEST_LOCAL_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri selectedImage = data.getData();
			String path = null;
			// Queried with no projection; when the provider has no DATA column or returns no row,
			// path stays null and the not-found toast shows.
			Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst() && columnIndex != -1) {
					path = cursor.getString(columnIndex);
				}
				cursor.close();
			} else {
				// Without a cursor the Uri's own path is tried, which names the file for a file
				// Uri.
				path = selectedImage.getPath();
			}
			// Checking that the file exists stops a path that leads nowhere from being kept and
			// later attached.
			if (path == null || !new File(path).exists()) {
				showToast("找不到图片");
				return;
			}
			picturePath = path;
			ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), iv_sendPicture);
		}
	}

	private void sendComment(String content) {
		String url = "https://api.school.example/activity/addDiscuss.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("actId", String.valueOf(actId));
		params.put("content", content);
		params.put("fromDevice", String.valueOf(1));
		// No picture picked means the request carries only the text fields.
		if (picturePath != null) {
			params.put("file", new File(picturePath));
		}
		String cookie = new DBSharedPreferences(this).getString("cookie");
		// With no saved cookie the request goes out with neither the Cookie nor the User-Agent
		// header.
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
			params.putHeader("User-Agent", "Telvotia Android Client");
		}
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				showProgressDialog("发送中");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				showToast(R.string.comment_success);
				// Closing only after the server answers keeps the screen open while the request is
				// running.
				finish();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Text and picture stay in place, so the user can tap send again.
				showToast("发送失败，稍后再试");
			}

			@Override
			public void onFinish() {
				// Removes the progress dialog shown in onStart.
				removeProgressDialog();
			}
		});
	}
}
