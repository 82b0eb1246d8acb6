// Stand-in for AndBase's AbHttpResponseListener: the callbacks every response listener shares.
package com.ab.http;

public class AbHttpResponseListener {

	public AbHttpResponseListener() {
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}
}
