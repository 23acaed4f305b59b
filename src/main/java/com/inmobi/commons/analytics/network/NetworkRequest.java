/*
 * Carries one request's URL and header list, set once by the constructor, plus a host and a retry
 * count that callers set and read through accessors.
 */
package com.inmobi.commons.analytics.network;

import java.util.List;

public class NetworkRequest {
	private String url;
	private List headers;
	private String host;
	private int retryCount;

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public NetworkRequest(String url, List headers) {
		this.url = url;
		this.headers = headers;
	}

	public List getHeaders() {
		return headers;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

}
