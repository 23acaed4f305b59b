// Stand-in for the Unity Ads 1.x SDK (com.unity3d.ads.android.UnityAds). It never fetches a video,
// never reports one as available, never shows or rewards, and never calls its listener.
package com.unity3d.ads.android;

import android.app.Activity;

public final class UnityAds {

	public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
	}

	public static boolean canShow() {
		return false;
	}

	public static boolean canShowAds() {
		return false;
	}

	public static void show() {
	}

	public static void changeActivity(Activity activity) {
	}
}
