// Stand-in for AndBase's AbStringHttpResponseListener: receives a response body as text.
package com.ab.http;

public class AbStringHttpResponseListener extends AbHttpResponseListener {

	public AbStringHttpResponseListener() {
	}

	public void onSuccess(int statusCode, String content) {
	}
}
