package com.lanvanex.b.a.inmobi;

import android.app.Activity;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

/**
 * Adapts the interstitial to AdAdapter and is registered as its listener in the constructor. Every
 * callback that reports to listener checks it for null first.
 */
public final class InMobiInterstitial extends AdAdapter implements IMInterstitialListener {
	private IMInterstitial interstitial;

	public InMobiInterstitial(Activity activity, AdListener listener, String apid) {
		super(activity, "i", listener);

		InMobi.initialize(activity, apid);
		interstitial = new IMInterstitial(activity, apid);
		interstitial.setIMInterstitialListener(this);
	}

	@Override
	public void load() {
		// onAdRequested fires as soon as the request is issued, not when an ad arrives. onAdLoaded
		// comes later, from onInterstitialLoaded.
		interstitial.loadInterstitial();
		if (listener != null) {
			listener.onAdRequested(this);
		}
	}

	@Override
	public boolean isReady() {
		return interstitial.getState() == IMInterstitial.State.READY;
	}

	@Override
	public boolean show() {
		// Returns false without calling show() unless getState() reports READY.
		if (interstitial.getState() == IMInterstitial.State.READY) {
			interstitial.show();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDismissInterstitialScreen(IMInterstitial interstitial) {
		if (listener != null) {
			listener.onAdDismissed(this);
		}
	}

	@Override
	public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode error) {
		if (listener != null) {
			listener.onAdFailed(this);
		}
	}

	@Override
	public void onLeaveApplication(IMInterstitial interstitial) {
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial interstitial, Map params) {
		if (listener != null) {
			listener.onAdInteraction(this);
		}
	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial interstitial) {
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial interstitial) {
		if (listener != null) {
			listener.onAdLoaded(this);
		}
	}
}
