// Stand-in for the Smaato SDK's video listener (com.smaato.soma.video.VASTAdListener), with the
// callbacks SmaatoVideo implements.
package com.smaato.soma.video;

public interface VASTAdListener {
	void onReadyToShow();

	void onFailedToLoadAd();

	void onWillShow();

	void onWillClose();

	void onWillOpenLandingPage();
}
