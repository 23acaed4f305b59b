package com.lanvanex.b.a.inmobi;

import android.app.Activity;

import com.inmobi.commons.g_2;
import com.inmobi.monetization.f;

import java.util.Map;

/**
 * Adapts the interstitial to AdAdapter and is registered as its listener in the constructor. Every
 * callback checks listener for null first.
 */
public final class InMobiInterstitial extends AdAdapter implements f {
	private com.inmobi.monetization.d interstitial;

	public InMobiInterstitial(Activity activity, AdListener listener, String apid) {
		super(activity, "i", listener);

		g_2.a(activity, apid);
		interstitial = new com.inmobi.monetization.d(activity, apid);
		interstitial.a(this);
	}

	@Override
	public void load() {
		// onAdRequested fires as soon as the request is issued, not when an ad arrives. onAdLoaded
		// comes later, from b(...).
		interstitial.b();
		if (listener != null) {
			listener.onAdRequested(this);
		}
	}

	@Override
	public boolean isReady() {
		return interstitial.a() == com.inmobi.monetization.e.READY;
	}

	@Override
	public boolean show() {
		// Returns false without calling c() unless a() reports READY.
		if (interstitial.a() == com.inmobi.monetization.e.READY) {
			interstitial.c();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void c(com.inmobi.monetization.d interstitial) {
		if (listener != null) {
			listener.onAdDismissed(this);
		}
	}

	@Override
	public void a(com.inmobi.monetization.d interstitial, com.inmobi.monetization.b status) {
		if (listener != null) {
			listener.onAdFailed(this);
		}
	}

	@Override
	public void d(com.inmobi.monetization.d interstitial) {
	}

	@Override
	public void a(com.inmobi.monetization.d interstitial, Map params) {
		if (listener != null) {
			listener.onAdInteraction(this);
		}
	}

	@Override
	public void a(com.inmobi.monetization.d interstitial) {
		if (listener != null) {
			AdListener temp = listener;
		}
	}

	@Override
	public void b(com.inmobi.monetization.d interstitial) {
		if (listener != null) {
			listener.onAdLoaded(this);
		}
	}
}
