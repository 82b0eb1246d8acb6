// Stand-in for AndBase's AbFileHttpResponseListener: receives a response body saved to a file.
package com.ab.http;

import java.io.File;

public class AbFileHttpResponseListener extends AbHttpResponseListener {

	public AbFileHttpResponseListener() {
	}

	public void onSuccess(int statusCode, File file) {
	}
}
