/*
 * Shows one image full screen, either a local file named by the "uri" extra or a remote file named
 * by "remotepath" that is first downloaded on a background thread into the image cache directory.
 * localFilePath is set only when a path is actually displayed. The doodle button appears only when
 * a "doodle" extra was passed, and does nothing until localFilePath is set. It then hands the path
 * and doodle number to StudentHomeWorkDoodleActivity. Tapping the image closes the screen.
 */
package com.telvotia.fippedclassroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.util.PathUtil;
import com.telvotia.malafippedclassroom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示大图: 本地图片直接显示, 网络图片先下载到本地(ImageUtil.showBIGimage 查找的位置)再显示;
 * 带有 doodle(图片附件编号)时可进入涂鸦
 */
public class ShowBigImage extends Activity {

	private ImageView image;
	private ProgressBar pb_load_local;
	/**
	 * Path of the image now on screen. It stays null during a download and after a failed one,
	 * which is what keeps the doodle button inert then.
	 */
	private String localFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		image = (ImageView) findViewById(R.id.image);
		pb_load_local = (ProgressBar) findViewById(R.id.pb_load_local);
		Button btnDoodle = (Button) findViewById(R.id.edit);
		final int doodle = getIntent().getIntExtra("doodle", 0);
		btnDoodle.setVisibility(getIntent().hasExtra("doodle") ? View.VISIBLE : View.GONE);
		btnDoodle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (localFilePath == null) {
					return;
				}
				Intent intent = new Intent(ShowBigImage.this, StudentHomeWorkDoodleActivity.class);
				intent.putExtra("doodle", doodle);
				intent.putExtra("bitmap", localFilePath);
				startActivity(intent);
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A "uri" extra wins over "remotepath"; with neither extra nothing is loaded.
		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		if (uri != null) {
			show(uri.getPath());
		} else if (remotePath != null) {
			download(remotePath);
		}
	}

	/**
	 * The path is recorded before decoding, so it is set even when decodeFile returns null and the
	 * view stays empty.
	 */
	private void show(String path) {
		localFilePath = path;
		pb_load_local.setVisibility(View.GONE);
		image.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	/** 与 ImageUtil.showBIGimage 相同的本地缓存位置: 上级目录名的末两位 + 文件名 */
	private void download(final String remotePath) {
		pb_load_local.setVisibility(View.VISIBLE);
		// The cache name is the two characters before the last slash plus the file name, so
		// ".../ab12/pic.jpg" becomes "12pic.jpg" in the image directory.
		final File local = new File(PathUtil.getInstance().getImagePath(),
				remotePath.substring(remotePath.lastIndexOf("/") - 2, remotePath.lastIndexOf("/"))
						+ remotePath.substring(remotePath.lastIndexOf("/") + 1));
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					// Creates the cache directory first, so that the FileOutputStream below does
					// not fail on a fresh install.
					local.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(remotePath).openConnection();
					conn.setConnectTimeout(5000);
					// Any status other than 200 leaves ok false and goes to the failure branch.
					if (conn.getResponseCode() == 200) {
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(local);
						byte[] buff = new byte[4096];
						int len;
						while ((len = in.read(buff)) != -1) {
							out.write(buff, 0, len);
						}
						out.close();
						in.close();
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean done = ok;
				// Both result branches touch views, so they are posted to the UI thread rather
				// than run on the download thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (done) {
							show(local.getAbsolutePath());
						} else {
							// Removes any partly written file, so a truncated image is not left
							// under the cache name.
							local.delete();
							pb_load_local.setVisibility(View.GONE);
							Toast.makeText(ShowBigImage.this, "图片下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
