// Stand-in for the InMobi SDK's banner view (com.inmobi.monetization.IMBanner): an empty view
// that never loads an ad and never calls its listener.
package com.inmobi.monetization;

import android.app.Activity;
import android.view.View;

public class IMBanner extends View {
	private IMBannerListener listener;

	/**
	 * appId and adSize are ignored, unlike in InMobi's banner.
	 */
	public IMBanner(Activity activity, String appId, int adSize) {
		super(activity);
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	/** Loads a banner; the stand-in never fills. */
	public void loadBanner() {
	}

	public void setRefreshInterval(int seconds) {
	}
}
