// Stand-in for the Unity Ads 1.x listener (com.unity3d.ads.android.IUnityAdsListener), with the
// callbacks UnityAdsAdapter implements.
package com.unity3d.ads.android;

public interface IUnityAdsListener {
	void onFetchCompleted();

	void onFetchFailed();

	void onShow();

	void onHide();

	void onVideoStarted();

	void onVideoCompleted(String rewardItemKey, boolean skipped);
}
