// Stand-in for afinal's FinalHttp: downloads a URL to a file on a background thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Fetches url with a GET into the file at target on a background thread. The callback gets
	 * onLoading while bytes arrive, then onSuccess(file) or onFailure, all on the main thread.
	 */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		// Each call starts its own thread and returns nothing, unlike afinal, whose download
		// returns an HttpHandler that can stop the transfer.
		new Thread(new Runnable() {
			public void run() {
				if (target == null) {
					fail(callBack, new IOException("no target file"), -1, "no target file");
					return;
				}
				File file = new File(target);
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					int status = connection.getResponseCode();
					if (status >= 400) {
						fail(callBack, new IOException("HTTP " + status), status, connection.getResponseMessage());
						return;
					}
					final long count = connection.getContentLengthLong();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						long current = 0;
						long reported = 0;
						int read;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
							current += read;
							if (current - reported >= 65536) {
								reported = current;
								loading(callBack, count, current);
							}
						}
						loading(callBack, count, current);
					} finally {
						out.close();
						in.close();
					}
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final IOException e) {
					file.delete();
					fail(callBack, e, -1, e.getMessage());
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}, "FinalHttp-download").start();
	}

	private void loading(final AjaxCallBack<File> callBack, final long count, final long current) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private void fail(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo, final String msg) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
