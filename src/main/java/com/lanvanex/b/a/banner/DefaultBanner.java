/*
 * Placeholder banner that does nothing: its view is a hidden empty View, load and refresh are
 * no-ops, and it reports a 1×1 size.
 */
package com.lanvanex.b.a.banner;

import android.app.Activity;
import android.view.View;

public final class DefaultBanner extends BannerAdapter {
	private View view;

	public DefaultBanner(Activity activity) {
		super("Default Banner");
		view = new View(activity);
		// GONE takes no layout space, so adding this view leaves the surrounding layout unchanged.
		view.setVisibility(View.GONE);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void load() {
		
	}

	@Override
	public void setRefreshInterval(int seconds) {
		
	}

	@Override
	public int getWidth() {
		return 1;
	}

	@Override
	public int getHeight() {
		return 1;
	}
}
