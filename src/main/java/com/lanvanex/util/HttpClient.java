/*
 * Starts a new thread for each download and makes one callback on it. Everything the request
 * throws becomes onFailure with the exception text.
 */
package com.lanvanex.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET on a background thread. The callback runs on that thread: onSuccess with the
 * body of a 200 response, otherwise onFailure with the status or the error.
 */
public final class HttpClient {

	public static void download(final DownloadCallback callback, final String url) {
		new Thread(new Runnable() {
			public void run() {
				byte[] data = null;
				String error = null;
				try {
					// HttpURLConnection follows same-protocol redirects by default, so only the
					// final status is checked.
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						int code = conn.getResponseCode();
						// Any status other than 200 is a failure, including other 2xx codes, e.g.
						// "HTTP 204".
						if (code != HttpURLConnection.HTTP_OK) {
							error = "HTTP " + code;
						} else {
							InputStream in = conn.getInputStream();
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							byte[] buf = new byte[4096];
							int n;
							while ((n = in.read(buf)) != -1)
								out.write(buf, 0, n);
							in.close();
							data = out.toByteArray();
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					// Covers a bad URL, network errors and the cast, with error holding the
					// exception text.
					error = e.toString();
				}
				if (error != null)
					callback.onFailure(error);
				else
					callback.onSuccess(data);
			}
		}).start();
	}
}
