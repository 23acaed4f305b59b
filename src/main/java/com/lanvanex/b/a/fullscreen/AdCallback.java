/*
 * The availability flag is the only data; the shown and closed events carry none.
 */
package com.lanvanex.b.a.fullscreen;

/**
 * Video ad events from a full-screen adapter: availability, shown and closed.
 */
public interface AdCallback {
	void onAvailabilityChanged(boolean available);

	void onAdShown();

	void onAdClosed();
}
