/*
 * Wraps a Smaato Video behind FullscreenAdapter using loading, ready and shown flags. load starts
 * an async fetch, and onReadyToShow or onFailedToLoadAd then set ready and report availability.
 * show plays only when ready and then clears ready and loading. The shown flag makes onAdShown and
 * onAdClosed fire once per display, and setActivity serves as the close signal.
 */
package com.lanvanex.b.a.fullscreen;

import android.app.Activity;

import com.smaato.soma.AdSettings;
import com.smaato.soma.debug.Debugger;
import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.Video;

public final class SmaatoVideo extends FullscreenAdapter implements
		VASTAdListener {
	private Video video;
	private boolean loading, ready, shown;

	public SmaatoVideo(Activity activity, AdCallback listener,
			int publisherId, int adspaceId) {
		super("s", listener);

		Debugger.setDebugMode(3);
		video = new Video(activity);
		video.setVastAdListener(this);
		AdSettings adSettings = video.getAdSettings();
		adSettings.setPublisherId(publisherId);
		adSettings.setAdspaceId(adspaceId);

		loading = false;
		ready = false;
		shown = false;
	}

	@Override
	public void load() {
		loading = true;
		video.asyncLoadNewBanner();
	}

	@Override
	public void show() {
		if (ready) {
			video.show();
			// If the SDK also calls onWillShow, the shown flag turns that repeat into a no-op.
			onWillShow();
			ready = false;
			loading = false;
		}
	}

	// returning to an activity means a shown video has been closed
	@Override
	public void setActivity(Activity activity) {
		onWillClose();
	}

	@Override
	public void onFailedToLoadAd() {
		ready = false;
		loading = false;
		if (listener != null) {
			listener.onAvailabilityChanged(false);
		}
	}

	@Override
	public void onReadyToShow() {
		ready = true;
		if (listener != null) {
			listener.onAvailabilityChanged(true);
		}
	}

	@Override
	public void onWillClose() {
		if (shown) {
			shown = false;
			if (listener != null) {
				listener.onAdClosed();
			}
			if (listener != null) {
				// ready was cleared in show, so this reports false unless another ad became ready
				// since.
				listener.onAvailabilityChanged(ready);
			}
		}
	}

	@Override
	public void onWillOpenLandingPage() {
	}

	@Override
	public void onWillShow() {
		if (!shown) {
			shown = true;
			if (listener != null) {
				listener.onAdShown();
			}
		}
	}

	/**
	 * Set true by load and cleared on show or on failure; onReadyToShow leaves it true.
	 */
	public boolean isLoading() {
		return loading;
	}
}
