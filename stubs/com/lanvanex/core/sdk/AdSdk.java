// Stand-in for the ad service's network mediation and rewarded video, which is not rebuilt here.
// It hands out the project's own DefaultBanner (which shows nothing), keeps the video and ad
// listeners and reports no video; it never shows an ad or rewards.
package com.lanvanex.core.sdk;

import android.app.Activity;

import com.lanvanex.b.a.banner.BannerAdapter;
import com.lanvanex.b.a.banner.DefaultBanner;
import com.lanvanex.b.a.fullscreen.AdCallback;
import com.lanvanex.core.AdConfig;

public final class AdSdk {
	private static AdCallback listener;
	private static AdConfig adListener;

	public static void prepare(Activity activity) {
	}

	public static void attach(Activity activity) {
	}

	public static void start() {
	}

	public static void stop() {
	}

	public static BannerAdapter getBannerAdapter(Activity activity) {
		return new DefaultBanner(activity);
	}

	/** Would show the rewarded video; there is none. */
	public static void showRewardedVideo() {
	}

	public static void setListener(AdCallback l) {
		listener = l;
		if (listener != null)
			listener.onAvailabilityChanged(false);
	}

	/** Keeps the screen that hears the ad events; no ad ever opens. */
	public static void setListener(AdConfig l) {
		adListener = l;
	}
}
