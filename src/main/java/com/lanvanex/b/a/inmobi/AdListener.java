/*
 * Every event carries its source adapter, so one listener can serve several networks.
 */
package com.lanvanex.b.a.inmobi;

/**
 * Events of an interstitial AdAdapter.
 */
public interface AdListener {
	void onAdRequested(AdAdapter adapter);

	void onAdLoaded(AdAdapter adapter);

	void onAdFailed(AdAdapter adapter);

	void onAdDismissed(AdAdapter adapter);

	void onAdInteraction(AdAdapter adapter);
}
