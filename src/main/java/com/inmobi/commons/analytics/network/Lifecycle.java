package com.inmobi.commons.analytics.network;

/**
 * An interface for Lifecycle of an object from start to end
 */
interface Lifecycle {
	/**
	 * Start an object.
	 */
	public void start();

	/**
	 * Stop an object.
	 */
	public void stop();

}
