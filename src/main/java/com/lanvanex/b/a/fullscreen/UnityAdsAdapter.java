/*
 * Wraps the static UnityAds SDK behind FullscreenAdapter. The constructor initializes it with this
 * as listener, so fetch, show and hide events turn into availability, shown and closed callbacks.
 */
package com.lanvanex.b.a.fullscreen;

import android.app.Activity;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public final class UnityAdsAdapter extends FullscreenAdapter implements
		IUnityAdsListener {
	public UnityAdsAdapter(Activity activity, AdCallback listener, String gameid) {
		super("u", listener);

		UnityAds.init(activity, gameid, this);
	}

	/**
	 * Does nothing here; availability arrives only through onFetchCompleted and onFetchFailed.
	 */
	@Override
	public void load() {
	}

	@Override
	public void show() {
		if (isReady()) {
			UnityAds.show();
		}
	}

	/**
	 * Both SDK checks must pass; show does nothing otherwise.
	 */
	public boolean isReady() {
		return UnityAds.canShow() && UnityAds.canShowAds();
	}

	@Override
	public void setActivity(Activity activity) {
		UnityAds.changeActivity(activity);
	}

	@Override
	public void onFetchFailed() {
		if (listener != null) {
			listener.onAvailabilityChanged(false);
		}
	}

	@Override
	public void onFetchCompleted() {
		if (listener != null) {
			listener.onAvailabilityChanged(true);
		}
	}

	@Override
	public void onShow() {
		if (listener != null) {
			listener.onAdShown();
		}
	}

	@Override
	public void onVideoStarted() {
	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
	}

	@Override
	public void onHide() {
		if (listener != null) {
			listener.onAdClosed();
		}
		if (listener != null) {
			// Availability after closing is recomputed from the SDK rather than stored.
			listener.onAvailabilityChanged(isReady());
		}
	}
}
