package com.telvotia.fippedclassroom.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ab.activity.AbActivity;
import com.ab.http.AbFileHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.util.AbFileUtil;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;

import java.io.File;

/**
 * 附件阅读: downloads an attachment once into the download folder of the external storage and
 * opens it with a viewer chosen by its suffix.
 */
public class DocumentReadUtils {
	private static final String TAG = "DocumentReadUtils";

	/**
	 * Opens the file at url. A file already downloaded (same name in the download folder) opens
	 * with no request; otherwise it is fetched first, with a progress dialog on the screen.
	 */
	public static void downloadAttach(String url, final String suffix,
			final AbActivity activity, AbHttpUtil httpUtil) {
		Log.d(TAG, "url:" + url);
		AbRequestParams params = new AbRequestParams();
		String cookie = new DBSharedPreferences(activity).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		File f = new File(Environment.getExternalStorageDirectory()
				+ AbFileUtil.getDownPathFileDir(),
				AbFileUtil.getFileNameFromUrl(url));
		if (f.exists()) {
			Log.d(TAG, "文件已经下载过了！！");
			loadDocument(f, activity, suffix);
			return;
		}
		httpUtil.post(url, params, new AbFileHttpResponseListener() {
			@Override
			public void onStart() {
				activity.showProgressDialog("加载中...");
			}

			@Override
			public void onSuccess(int statusCode, File file) {
				activity.removeProgressDialog();
				loadDocument(file, activity, suffix);
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				activity.showToast(error.getMessage());
			}

			@Override
			public void onFinish() {
				activity.removeProgressDialog();
			}
		});
	}

	/** Starts a viewer (ACTION_VIEW) for the file, typed by its suffix such as ".doc". */
	public static void loadDocument(File file, AbActivity activity,
			String suffix) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mimeType(suffix));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.showToast("没有可以打开此文件的应用");
		}
	}

	private static String mimeType(String suffix) {
		String s = suffix == null ? "" : suffix.toLowerCase();
		if (s.equals(".doc") || s.equals(".docx")) {
			return "application/msword";
		} else if (s.equals(".xls") || s.equals(".xlsx")) {
			return "application/vnd.ms-excel";
		} else if (s.equals(".ppt") || s.equals(".pptx")) {
			return "application/vnd.ms-powerpoint";
		} else if (s.equals(".pdf")) {
			return "application/pdf";
		} else if (s.equals(".txt")) {
			return "text/plain";
		} else if (s.equals(".htm") || s.equals(".html")) {
			return "text/html";
		} else if (s.equals(".jpg") || s.equals(".jpeg") || s.equals(".png")
				|| s.equals(".gif") || s.equals(".bmp")) {
			return "image/*";
		} else if (s.equals(".mp3") || s.equals(".amr") || s.equals(".wav")) {
			return "audio/*";
		} else if (s.equals(".mp4") || s.equals(".3gp") || s.equals(".flv")) {
			return "video/*";
		} else if (s.equals(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (s.equals(".zip") || s.equals(".rar")) {
			return "application/zip";
		}
		return "*/*";
	}
}
