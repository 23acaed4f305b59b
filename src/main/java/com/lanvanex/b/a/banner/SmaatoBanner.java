/*
 * Wraps a Smaato BannerView behind BannerAdapter, setting the publisher and adspace ids and itself
 * as state listener. The size is DEFAULT at 320×50 dp unless the screen is at least 728 dp wide,
 * in which case it is LEADERBOARD at 728×90 dp. The chosen dp size is converted to pixels for
 * getWidth and getHeight. load and setRefreshInterval delegate to the view, and the state
 * callbacks are empty.
 */
package com.lanvanex.b.a.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.smaato.soma.AdDimension;
import com.smaato.soma.AdSettings;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;

public final class SmaatoBanner extends BannerAdapter implements
		BannerStateListener {
	private BannerView bannerView;
	private int width, height;

	public SmaatoBanner(Context ctx, int publisherId, int adspaceId) {
		super("s");

		bannerView = new BannerView(ctx);
		bannerView.setBannerStateListener(this);

		AdSettings adSettings = bannerView.getAdSettings();
		adSettings.setPublisherId(publisherId);
		adSettings.setAdspaceId(adspaceId);

		width = 320;
		height = 50;
		adSettings.setAdDimension(AdDimension.DEFAULT);
		boolean largeBanner = false;
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		// applyDimension turns 728 dp into pixels, 1456 at density 2, so the comparison with
		// widthPixels is pixel to pixel.
		int convertTarget = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 728, metrics);
		if (metrics.widthPixels >= convertTarget) {
			largeBanner = true;
		}

		if (largeBanner) {
			width = 728;
			height = 90;
			adSettings.setAdDimension(AdDimension.LEADERBOARD);
		}

		metrics = ctx.getResources().getDisplayMetrics();
		// Scaling truncates to int; at density 2 the leaderboard reports 1456×180.
		width *= metrics.density;
		height *= metrics.density;
	}

	@Override
	public View getView() {
		return bannerView;
	}

	@Override
	public void load() {
		bannerView.asyncLoadNewBanner();
	}

	@Override
	public void setRefreshInterval(int seconds) {
		bannerView.setAutoReloadFrequency(seconds);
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
	public void onWillCloseLandingPage(BaseView view) {
	}

	@Override
	public void onWillOpenLandingPage(BaseView view) {
	}
}
