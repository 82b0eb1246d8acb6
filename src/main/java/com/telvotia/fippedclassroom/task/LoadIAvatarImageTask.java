/*
 * Loads an avatar off the UI thread. doInBackground asks ImageUtil for a local file for the
 * address, using the given cache folder, then decodes it sized by the screen's pixel height and
 * width; onPostExecute sets the bitmap on the view on the UI thread.
 */
package com.telvotia.fippedclassroom.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.telvotia.fippedclassroom.utils.ImageUtil;

import java.io.File;

/**
 * 异步加载头像：下载到缓存目录（已缓存则直接使用），按屏幕大小压缩后显示
 */
public class LoadIAvatarImageTask extends AsyncTask<String, Void, Bitmap> {
	private final ImageView mImageView;
	private final File cache;

	public LoadIAvatarImageTask(ImageView mImageView, File cache) {
		this.mImageView = mImageView;
		this.cache = cache;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		// A null or empty address ends the task with null, as does a missing file below.
		if (url == null || url.length() == 0) {
			return null;
		}
		File file = ImageUtil.getImageUri(url, cache);
		if (file == null) {
			return null;
		}
		DisplayMetrics dm = mImageView.getResources().getDisplayMetrics();
		return ImageUtil.getBM(file, dm.heightPixels, dm.widthPixels);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result leaves the view's current image in place.
		if (result != null) {
			mImageView.setImageBitmap(result);
		}
	}
}
