// Stand-in for afinal's AjaxCallBack: progress and result callbacks of a FinalHttp request, on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	/** count: the total length in bytes (-1 when unknown); current: the bytes done so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status of a refused request, or -1 when the transfer itself failed. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
