// Stand-in for the Smaato SDK's banner listener (com.smaato.soma.BannerStateListener), with the
// callbacks SmaatoBanner implements.
package com.smaato.soma;

public interface BannerStateListener {
	void onWillOpenLandingPage(BaseView view);

	void onWillCloseLandingPage(BaseView view);
}
