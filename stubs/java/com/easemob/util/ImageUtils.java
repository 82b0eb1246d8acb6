// Stand-in for the EaseMob chat SDK's ImageUtils: writes a scaled-down JPEG copy of a picture for sending.
package com.easemob.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	private static final int MAX_WIDTH = 640;
	private static final int MAX_HEIGHT = 960;

	/**
	 * Writes a copy of the picture, halved until it is near 640x960, into the cache folder and returns its
	 * path; the original path when the picture cannot be read or the copy cannot be written.
	 */
	public static String getScaledImage(Context context, String imagePath) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, bounds);
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= MAX_WIDTH || bounds.outHeight / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return imagePath;
		}
		File dir = context.getCacheDir();
		File scaled = new File(dir, "scaled_" + new File(imagePath).getName());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(scaled);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
			return scaled.getAbsolutePath();
		} catch (IOException e) {
			return imagePath;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
			bitmap.recycle();
		}
	}
}
