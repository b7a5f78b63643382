package com.fr.http;

/**
 * Result of HttpUtils.requestGet, delivered on the main thread: onSuccess with the body and the
 * request code, onFailure with the HTTP status line when the server did not answer 200, error
 * when the request could not be made.
 */
public interface RequestCallBack {

	void onSuccess(String result, int requestCode);

	void onFailure(String msg);

	void error(Exception e);
}
