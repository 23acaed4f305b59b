// Stand-in for the ad service's scheduler (ad scheduling, house ads, install rewards), which is
// not rebuilt here. It shows no ad and never rewards or unlocks anything; it only keeps the
// attached context and the data and cache dirs that AdStatsStore and ImageCache use.
package com.lanvanex.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class AlarmScheduler {
	/** The app's files dir once a context is attached, else null. */
	public static File dataDir;
	/** The app's cache dir once a context is attached, else null. */
	public static File cacheDir;
	/** Base of house-ad image URLs; the stand-in has none. */
	public static String imageBaseUrl;
	private static Context context;

	public static void attach(Activity activity) {
		context = activity;
		dataDir = activity.getFilesDir();
		cacheDir = activity.getCacheDir();
	}

	public static Context getContext() {
		return context;
	}

	public static void requestAd(AdConfig config) {
	}

	public static void show(Activity activity, AdConfig config, Catalog catalog, boolean previousIncentivizedWasClicked,
			int previousUserState, boolean dontDelete) {
	}

	public static void resume(Activity activity) {
	}

	public static void handleInstall(Context context, Uri data) {
	}

	public static void scheduleNextAd(Context context, int delayMillis) {
	}

	public static void rescheduleAlarms(Context context) {
	}

	public static void scheduleAlarmAd(Context context, int delayMillis) {
	}

	public static void scheduleIncentiveAd(Context context, int delayMillis) {
	}

	public static void onNotificationAlarm(Context context) {
	}

	public static void onIapDiscountAlarm(Context context) {
	}

	public static void start() {
	}

	public static void stop() {
	}
}
