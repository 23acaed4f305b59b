// Stand-in for the Smaato SDK's banner view (com.smaato.soma.BannerView): an empty view that never
// loads an ad and never calls its listener.
package com.smaato.soma;

import android.content.Context;

public class BannerView extends BaseView {
	private AdSettings adSettings = new AdSettings();
	private BannerStateListener listener;

	public BannerView(Context context) {
		super(context);
	}

	public void setBannerStateListener(BannerStateListener listener) {
		this.listener = listener;
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	/** Loads a banner; the stand-in never fills. */
	public void asyncLoadNewBanner() {
	}

	/**
	 * Ignored here; Smaato's BannerView reloads its banner every given number of seconds.
	 */
	public void setAutoReloadFrequency(int seconds) {
	}
}
