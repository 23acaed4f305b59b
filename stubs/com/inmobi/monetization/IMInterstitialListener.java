// Stand-in for the InMobi SDK's interstitial listener
// (com.inmobi.monetization.IMInterstitialListener), with the callbacks InMobiInterstitial implements.
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onShowInterstitialScreen(IMInterstitial interstitial);

	void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode error);

	void onInterstitialInteraction(IMInterstitial interstitial, Map params);

	void onInterstitialLoaded(IMInterstitial interstitial);

	void onDismissInterstitialScreen(IMInterstitial interstitial);

	void onLeaveApplication(IMInterstitial interstitial);
}
