// Stand-in for the EaseMob chat SDK's PathUtil: the folders for chat images and recordings on external storage.
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {
	private static final PathUtil INSTANCE = new PathUtil();

	private PathUtil() {
	}

	public static PathUtil getInstance() {
		return INSTANCE;
	}

	/** The chat image folder, created if it can be. */
	public File getImagePath() {
		return folder("image");
	}

	/** The folder for recordings and videos, created if it can be. */
	public File getVideoPath() {
		return folder("video");
	}

	private File folder(String name) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), "chat"), name);
		dir.mkdirs();
		return dir;
	}
}
