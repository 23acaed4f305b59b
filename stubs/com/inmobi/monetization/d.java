// Stand-in for the InMobi SDK's interstitial (com.inmobi.monetization.d). It never loads an ad,
// never reaches e.READY and never calls its listener.
package com.inmobi.monetization;

import android.app.Activity;

public class d {
	private f listener;

	public d(Activity activity, String appId) {
	}

	public void a(f listener) {
		this.listener = listener;
	}

	/** The state; null, as the stand-in is never READY. */
	public e a() {
		return null;
	}

	/** Loads an ad; the stand-in never fills. */
	public void b() {
	}

	/** Shows the loaded ad; there never is one. */
	public void c() {
	}
}
