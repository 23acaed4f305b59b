/*
 * Wraps a Millennial Media MMAdView behind BannerAdapter. The constructor sets the apid and itself
 * as listener, then picks the widest of 728×90, 480×60 or 320×50 dp whose width fits the screen.
 * It hands those dp values to the view and only afterwards converts its own fields to pixels.
 * setRefreshInterval and every listener callback do nothing.
 */
package com.lanvanex.b.a.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

public final class MillennialBanner extends BannerAdapter implements
		RequestListener {
	private MMAdView adView;
	private int width, height;

	public MillennialBanner(Context ctx, String apid) {
		super("m");

		adView = new MMAdView(ctx);
		adView.setApid(apid);
		adView.setListener(this);

		width = 320;
		height = 50;
		if (fitsWidth(ctx, 728)) {
			width = 728;
			height = 90;
		} else if (fitsWidth(ctx, 480)) {
			width = 480;
			height = 60;
		}

		// The view receives dp values; width and height are scaled only after this, so getWidth
		// and getHeight return pixels.
		adView.setWidth(width);
		adView.setHeight(height);

		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		// Compound assignment casts back to int and truncates: 320 dp at density 1.33 gives 425.
		width *= metrics.density;
		height *= metrics.density;
	}

	private static boolean fitsWidth(Context ctx, int convertTarget) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		int converted = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, convertTarget, metrics);

		// Only the width is compared; screen height plays no part in the choice.
		return metrics.widthPixels >= converted;
	}

	@Override
	public View getView() {
		return adView;
	}

	@Override
	public void load() {
		adView.getAd();
	}

	@Override
	public void setRefreshInterval(int seconds) {
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void MMAdOverlayClosed(MMAd ad) {
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
	}

	@Override
	public void onSingleTap(MMAd ad) {
	}

	@Override
	public void requestCompleted(MMAd ad) {
	}

	@Override
	public void requestFailed(MMAd ad, MMException exception) {
	}
}
