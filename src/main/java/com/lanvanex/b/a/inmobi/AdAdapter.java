/*
 * Subclasses implement load, isReady and show. This base keeps only the name and the listener; the
 * activity passed in is not stored.
 */
package com.lanvanex.b.a.inmobi;

import android.app.Activity;

/**
 * Base for one interstitial network. listener may be null; subclasses check it before each call.
 */
public abstract class AdAdapter {
	protected String name;
	protected AdListener listener;

	public AdAdapter(Activity activity, String name, AdListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public abstract void load();

	public abstract boolean isReady();

	public abstract boolean show();
}
