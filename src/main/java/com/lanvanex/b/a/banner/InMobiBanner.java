/*
 * Wraps an InMobi IMBanner behind BannerAdapter. The constructor initializes the SDK, picks the
 * largest size code that fits the screen while recording its pixel width and height, and registers
 * itself as the banner's listener, whose callbacks are all empty. load and setRefreshInterval pass
 * straight through to the banner.
 */
package com.lanvanex.b.a.banner;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

public final class InMobiBanner extends BannerAdapter implements IMBannerListener {
	private IMBanner banner;
	private int width, height;

	public InMobiBanner(Activity activity, String apid) {
		super("i");

		InMobi.initialize(activity, apid);
		// pickBannerSize runs before the banner exists and sets width and height as a side effect,
		// so getWidth and getHeight are valid right after construction.
		banner = new IMBanner(activity, apid, pickBannerSize(activity));
		banner.setIMBannerListener(this);
	}

	private int pickBannerSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		double density = metrics.density;
		double screenWidth = metrics.widthPixels;
		double screenHeight = metrics.heightPixels;
		// each entry: { size code, width in dp, height in dp }, largest first
		int[][] bannerSizes = { { 11, 728, 90 }, { 12, 468, 60 },
				{ 15, 320, 50 } };
		for (int i = 0; i < bannerSizes.length; ++i) {
			// Table sizes are in dp and scaled by density to compare with pixels: at density 2 on
			// a 1080×1920 screen, 728 dp is 1456 px and too wide, while 468 dp is 936 px and fits,
			// giving code 12 with 936×120.
			if ((bannerSizes[i][1] * density <= screenWidth)
					&& (bannerSizes[i][2] * density <= screenHeight)) {
				width = (int) (bannerSizes[i][1] * density);
				height = (int) (bannerSizes[i][2] * density);
				return bannerSizes[i][0];
			}
		}

		// Reached only when even 320×50 dp exceeds the screen; the smallest size is used anyway.
		width = (int) (320 * density);
		height = (int) (50 * density);
		return 15;
	}

	@Override
	public View getView() {
		return banner;
	}

	@Override
	public void load() {
		banner.loadBanner();
	}

	@Override
	public void setRefreshInterval(int seconds) {
		banner.setRefreshInterval(seconds);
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
	public void onBannerInteraction(IMBanner banner, Map params) {
	}

	@Override
	public void onBannerRequestFailed(IMBanner banner, IMErrorCode error) {
	}

	@Override
	public void onBannerRequestSucceeded(IMBanner banner) {
	}

	@Override
	public void onDismissBannerScreen(IMBanner banner) {
	}

	@Override
	public void onLeaveApplication(IMBanner banner) {
	}

	@Override
	public void onShowBannerScreen(IMBanner banner) {
	}
}
