// Stand-in for AndBase's AbFileUtil: download file names and directories under external storage.
package com.ab.util;

import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;

public class AbFileUtil {

	private static final String DOWN_PATH_FILE_DIR = "/download/cache_files/";
	private static final String DOWN_PATH_IMAGE_DIR = "/download/cache_images/";

	/** The suffix of the last path segment of a URL, with its dot (".jpg"), or null when it has none. */
	public static String getSuffixFromNetUrl(String url) {
		if (url == null) {
			return null;
		}
		String path = url;
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1) {
			return null;
		}
		return name.substring(dot);
	}

	/** The local file name of a URL: the hex MD5 of the whole URL plus its suffix. */
	public static String getFileNameFromUrl(String url) {
		String suffix = getSuffixFromNetUrl(url);
		return md5(url) + (suffix == null ? "" : suffix);
	}

	/** The download dir, relative to the external storage root, with leading and trailing separators. */
	public static String getDownPathFileDir() {
		return DOWN_PATH_FILE_DIR;
	}

	/** Creates and returns the image download dir on external storage; null when it is not mounted. */
	public static String getFullImageDownPathDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + DOWN_PATH_IMAGE_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
