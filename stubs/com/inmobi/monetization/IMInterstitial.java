// Stand-in for the InMobi SDK's interstitial (com.inmobi.monetization.IMInterstitial). It never
// loads an ad, never reaches State.READY and never calls its listener.
package com.inmobi.monetization;

import android.app.Activity;

public class IMInterstitial {
	private IMInterstitialListener listener;

	/**
	 * Both arguments are dropped, unlike InMobi's, which requests ads with them.
	 */
	public IMInterstitial(Activity activity, String appId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	/** The state; null, as the stand-in is never READY. */
	public State getState() {
		return null;
	}

	/** Loads an ad; the stand-in never fills. */
	public void loadInterstitial() {
	}

	/** Shows the loaded ad; there never is one. */
	public void show() {
	}

	/** The interstitial's state. */
	public enum State {
		READY
	}
}
