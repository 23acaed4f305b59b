// Stand-in for the InMobi SDK's banner listener (com.inmobi.monetization.IMBannerListener), with
// the callbacks InMobiBanner implements.
package com.inmobi.monetization;

import java.util.Map;

public interface IMBannerListener {
	void onBannerInteraction(IMBanner banner, Map params);

	void onBannerRequestFailed(IMBanner banner, IMErrorCode error);

	void onBannerRequestSucceeded(IMBanner banner);

	void onShowBannerScreen(IMBanner banner);

	void onDismissBannerScreen(IMBanner banner);

	void onLeaveApplication(IMBanner banner);
}
