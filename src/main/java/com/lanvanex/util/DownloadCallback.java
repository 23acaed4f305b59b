/*
 * onSuccess receives the whole response body as one array.
 */
package com.lanvanex.util;

/**
 * Result of HttpClient.download, called on the download thread.
 */
public interface DownloadCallback {
	void onSuccess(byte[] data);

	void onFailure(String error);
}
