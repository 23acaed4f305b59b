// Stand-in for the Millennial Media SDK's banner view (com.millennialmedia.android.MMAdView): an
// empty view that never loads an ad and never calls its listener.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View {
	private RequestListener listener;

	public MMAdView(Context context) {
		super(context);
	}

	/**
	 * The apid is dropped here, while Millennial Media's view uses it to pick the ad placement.
	 */
	public void setApid(String apid) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/** Banner width in dp. */
	public void setWidth(int width) {
	}

	/** Banner height in dp. */
	public void setHeight(int height) {
	}

	/** Requests an ad; the stand-in never fills. */
	public void getAd() {
	}
}
