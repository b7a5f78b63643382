/*
 * Runs each GET on a new worker thread and retries only when an IOException is thrown. Results go
 * to the main looper through one shared Handler: onFailure for a non-200 status, onSuccess with
 * the UTF-8 body, or error with the last IOException once every attempt has failed.
 */
package com.fr.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous HTTP GET of a text file (the IR code files).
 */
public class HttpUtils {

	private static final int TIMEOUT = 50 * 1000;

	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Fetches url on a worker thread, up to tries attempts, and reports the result to callBack
	 * on the main thread; onSuccess gets requestCode back.
	 */
	public static void requestGet(final String url, final RequestCallBack callBack,
			final int tries, final int requestCode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Exception last = null;
				// Math.max keeps at least one attempt, so a tries value of 0 or less still makes
				// one request, and 3 makes up to three.
				for (int i = 0; i < Math.max(tries, 1); i++) {
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(TIMEOUT);
						conn.setReadTimeout(TIMEOUT);
						conn.setRequestMethod("GET");
						final int code = conn.getResponseCode();
						// A non-200 answer ends the thread without a retry.
						if (code != HttpURLConnection.HTTP_OK) {
							final String msg = code + " " + conn.getResponseMessage();
							handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onFailure(msg);
								}
							});
							return;
						}
						final String result = read(conn.getInputStream());
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(result, requestCode);
							}
						});
						return;
					} catch (IOException e) {
						// Keeps the exception so that error receives the one from the final
						// attempt.
						last = e;
					} finally {
						// This runs on both return paths and after an exception, so each attempt's
						// connection is released before the next one opens.
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
				final Exception e = last;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.error(e);
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The whole body is buffered before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes correctly.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
