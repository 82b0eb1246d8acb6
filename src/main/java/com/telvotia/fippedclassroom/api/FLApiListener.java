/*
 * Callbacks for the outcome of an API call: a parsed result, an error message or an exception.
 */
package com.telvotia.fippedclassroom.api;

public interface FLApiListener {
	public void onComplete(PMap result);

	public void onError(String msg);

	public void onException(Exception e);
}
