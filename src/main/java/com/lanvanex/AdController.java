/*
 * Static entry points that the app's activities and broadcast handlers call. Most calls pass
 * straight through to AlarmScheduler, AdSdk, UpdateChecker and PurchaseManager. An activity
 * session runs beginShow, then start, then stop, and endShow clears the showing flag. beginShow
 * hands the same activity to the update checker, the scheduler and the SDK. Alarm broadcasts
 * arrive in onAlarm, which picks a branch by request code, and getBaseUrl picks and caches the
 * server address for the process.
 */
package com.lanvanex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.lanvanex.core.AdConfig;
import com.lanvanex.core.AlarmScheduler;
import com.lanvanex.core.Catalog;
import com.lanvanex.core.PackageUtils;
import com.lanvanex.core.sdk.AdSdk;
import com.lanvanex.b.a.banner.BannerAdapter;
import com.lanvanex.b.a.fullscreen.AdCallback;
import com.lanvanex.util.AppUtils;
import com.lanvanex.util.FileUtils;
import com.lanvanex.iap.PurchaseManager;
import com.lanvanex.storage.UpdateChecker;

import java.util.Random;

public class AdController
{
	/**
	 * Set by beginShow and cleared by endShow; nothing else here changes it.
	 */
	public static boolean screenShowing;
	/**
	 * Once getBaseUrl sets it, later calls return it without reading the manifest or hashing
	 * again.
	 */
	private static String baseUrl;

	public static void requestAd(AdConfig config) {
		AlarmScheduler.requestAd(config);
	}

	public static boolean isInstalled(Context context, String appPackage) {
		return PackageUtils.isInstalled(context, appPackage);
	}

	public static void show(Activity activity, AdConfig config, Catalog catalog, boolean previousIncentivizedWasClicked,
			int previousUserState, boolean dontDelete) {
		// The SDK is prepared with the activity before the scheduler is asked to show anything.
		AdSdk.prepare(activity);
		AlarmScheduler.show(activity, config, catalog, previousIncentivizedWasClicked, previousUserState, dontDelete);
	}

	public static final Random random = new Random();

	public static void resume(Activity activity) {
		// Resuming the scheduler is skipped while the update dialog is up.
		if(!UpdateChecker.dialogShowing)
			AlarmScheduler.resume(activity);
	}

	public static void checkForUpdate(Context context) {
		UpdateChecker.getInstance(context).notifyIfNeeded(true);
	}

	public static void onInstall(Context context, Intent intent) {
		AlarmScheduler.handleInstall(context, intent.getData());
	}

	public static void scheduleNextAd(Context context, Intent intent) {
		UpdateChecker uc = UpdateChecker.getInstance(context);
		// A fresh update check runs only when no newer version is known yet and no download has
		// been marked successful.
		if (!uc.hasNewerVersion() && !uc.getBoolPref("DOWNLOAD_SUCCESSFULLY")) {
			uc.checkForUpdate(true);
		}
		// The delay is 1000 times nextInt(5), so it is one of 0, 1000, 2000, 3000 or 4000
		// milliseconds.
		AlarmScheduler.scheduleNextAd(context, 1000 * random.nextInt(5));
        PurchaseManager.getInstance().restorePurchases(context);

	}

	public static void onUpdate(Context context, Intent intent) {
		UpdateChecker.getInstance(context).rescheduleAlarm();
		AlarmScheduler.rescheduleAlarms(context);
	}

	public static void onIgnored(Context context, Intent intent) {
	}

	public static void onAlarm(Context context, Intent intent) {
		// A missing extra reads as 0, which matches no case, so that alarm is ignored, as is any
		// other unknown code.
		int requestCode = intent.getIntExtra("ALARM_RQ_CODE", 0);
		switch (requestCode) {
			case 1487:
				// Both update flags are cleared before notifyIfNeeded runs, so it runs with both
				// set to false.
				UpdateChecker uc = UpdateChecker.getInstance(context);
				uc.putBoolPref("ALARM_SET", false);
				uc.putBoolPref("DOWNLOAD_SUCCESSFULLY", false);
				uc.notifyIfNeeded(true);
				break;
			case 65474:
				// The stored alarm time is set to -1 before anything else in this branch. The ad
				// is rescheduled only when AppUtils.isReady is true, with the same 0 to 4 second
				// delay as scheduleNextAd.
				FileUtils.putLong(context, "KEY_ALARM_AD_TIME", -1L);
				FileUtils.putBoolean(context, "com.lanvanex.KEY_ALARM_AD", true);
				if (AppUtils.isReady(context))
					AlarmScheduler.scheduleAlarmAd(context, 1000 * random.nextInt(5));
				break;
			case 65475:
				// Same steps as the branch above, but the flag set and the ad scheduled are the
				// incentive ones.
				FileUtils.putLong(context, "KEY_ALARM_AD_TIME", -1L);
				FileUtils.putBoolean(context, "com.lanvanex.KEY_ALARM_INCENTIVE", true);
				if (AppUtils.isReady(context))
					AlarmScheduler.scheduleIncentiveAd(context, 1000 * random.nextInt(5));
				break;
			case 65476:
				FileUtils.putLong(context, "KEY_ALARM_AD_TIME", -1L);
				AlarmScheduler.onNotificationAlarm(context);
				break;
			case 65477:
				// Unlike the other branches, this one only resets stored state and schedules
				// nothing.
				FileUtils.putLong(context, "KEY_LAST_APP_INSTALL_TIME", -1L);
				FileUtils.putBoolean(context, "com.lanvanex.KEY_LAST_INSTALL_APP", false);
				break;
			case 65479:
				// Two request codes share onIapDiscountAlarm and differ only in which stored time
				// is reset to -1.
				FileUtils.putLong(context, "6_am_iap_discount_alarm_time", -1L);
				AlarmScheduler.onIapDiscountAlarm(context);
				break;
			case 65480:
				FileUtils.putLong(context, "7_pm_iap_discount_alarm_time", -1L);
				AlarmScheduler.onIapDiscountAlarm(context);
				break;
		}
	}

	public static void beginShow(Activity activity) {
		screenShowing = true;
		UpdateChecker.setContext(activity);
		AlarmScheduler.attach(activity);
		AdSdk.attach(activity);
	}

	public static void start() {
		AlarmScheduler.start();
		AdSdk.start();
	}

	public static void endShow() {
		screenShowing = false;
	}

	public static void stop() {
		UpdateChecker.reset();
		AlarmScheduler.stop();
		AdSdk.stop();
	}

	public static BannerAdapter getBanner(Activity activity) {
		return AdSdk.getBannerAdapter(activity);
	}

	public static void showRewardedVideo(Activity activity) {
		AdSdk.showRewardedVideo();
	}

	public static void setListener(AdCallback listener) {
		AdSdk.setListener(listener);
	}

	public static void setListener(AdConfig listener) {
		AdSdk.setListener(listener);
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// picks one of 16 server hosts from a hash of the Android id
	public static String getBaseUrl(Context context) {
		// The manifest is read only while no URL is cached. A missing package entry or key leaves
		// baseUrl null, so the hash fallback below runs.
		if (baseUrl == null) {
			// The manifest meta-data com.lanvanex.BASE_URL, when given, names the server instead
			// (a stand-in such as stubs/updateserver, e.g. "http://10.0.2.2:8080/").
			try {
				Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA).metaData;
				if (meta != null)
					baseUrl = meta.getString("com.lanvanex.BASE_URL");
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		if (baseUrl == null) {
			String androidId = getAndroidId(context);
			// Without an Android id the hash stays 17, and 17 % 17 is 0, giving node0.
			int hash = 17;
			if (androidId != null) {
				hash = 0;
				// Each character code is weighted by its 1-based position. For "ab", 97*1 + 98*2 =
				// 293, and 293 % 17 = 4, giving node4.
				for (int i = 0, length = androidId.toCharArray().length; i < length; i++)
					hash += androidId.toCharArray()[i] * (i + 1);
			}
			hash %= 17;
			// A remainder of 16, or a negative one if the sum overflows, falls through to the host
			// without a number.
			baseUrl = (hash >= 0 && hash < 16) ? ("http://node" + hash + ".stats-host.example/") : "http://node.stats-host.example/";
		}
		return baseUrl;
	}
}
