package com.inmobi.commons.analytics.network;

/**
 * Interface to notify event outcome back to caller
 */
public interface EventListener {
	/**
	 * Notify listener about event outcome
	 * 
	 * @param requestId
	 *            identifier of the request
	 * @param data
	 *            data for the event
	 */
	public void onEvent(int requestId, Object data);
}
