/*
 * Decides when to prompt for a review and carries out the prompt's actions: opening Play Store
 * pages, writing a feedback email with device details, and recording progress. A launch counter
 * and a done flag live in the private SharedPreferences file Review_pref_data, which each storage
 * helper reopens by name. shouldShowReviewPrompt raises the counter and reads the flag, and the
 * dialog's rate button sets the flag through markReviewDone.
 */
package com.landenor.fancysmileypack.review;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public class ReviewUtils {

	/**
	 * With autoIncrement, the counter grows only while it is at most startCount + 1, so it stops
	 * at startCount + 2. For example, with startCount 3, successive calls leave the count at 1, 2,
	 * 3, 4, 5, 5. From the third call on, the result is true while the review is not done and a
	 * network is up.
	 */
	public static boolean shouldShowReviewPrompt(Context context,
			int startCount, boolean autoIncrement) {

		if (autoIncrement && getReviewCount(context) <= startCount + 1) {
			incrementReviewCount(context);
		}
		return !isReviewDone(context) && isNetworkConnected(context)
				&& getReviewCount(context) >= startCount;

	}

	public static Dialog createReviewDialog(Context context,
			DismissListener listener) {
		return new ReviewDialog(context, listener);

	}

	public static void markReviewDone(Context context) {
		// Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the flag is persisted
		// before the caller goes on to open the store.
		SharedPreferences settings = context.getSharedPreferences(
				"Review_pref_data", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ReviewDone", true);
		editor.commit();
	}

	public static boolean isReviewDone(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"Review_pref_data", 0);
		return settings.getBoolean("ReviewDone", false);

	}

	public static void incrementReviewCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"Review_pref_data", 0);
		SharedPreferences.Editor editor = settings.edit();
		// A missing key reads as 0, so the first call stores 1.
		editor.putInt("count",
				settings.getInt("count", 0) + 1);
		editor.commit();
	}

	public static int getReviewCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"Review_pref_data", 0);
		return settings.getInt("count", 0);

	}

	public static void openStorePage(Context context,
			String developerStoreName) {

		// The search for the given name is tried only when the fixed publisher search throws. A
		// failure in that fallback is not caught.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					getDeveloperStoreUri(developerStoreName)));

		} catch (Exception e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					getPublisherSearchUri(developerStoreName)));
		}
	}

	public static void sendFeedbackEmail(Context context, String to,
			String subject) {

		Intent emailIntent;
		try {
			emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { to });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT,
					buildDeviceInfo(context));
			// The message/rfc822 type limits the chooser to mail-capable apps. If no app can
			// handle it, the exception becomes a short toast.
			emailIntent.setType("message/rfc822");
			context.startActivity(emailIntent);
		} catch (Exception e) {
			Toast.makeText(context, "Mailing Service Unavailable.",
					Toast.LENGTH_SHORT).show();
		}

	}

	private static String buildDeviceInfo(Context context) {

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// startsWith is case-sensitive. Manufacturer "acme" with model "X1" gives "Acme X1", while
		// "Acme" with "Acme X1" keeps the model alone.
		if (model.startsWith(manufacturer)) {
			model = capitalizeFirst(model);
		} else {
			model = capitalizeFirst(manufacturer) + " " + model;
		}
		int sdkVersion = Build.VERSION.SDK_INT;

		// These defaults are reported when the package lookup fails and pInfo stays null.
		int versionCode = 1;
		String versionName = "1.0";

		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		if (pInfo != null) {
			versionCode = pInfo.versionCode;
			versionName = pInfo.versionName;
		}

		// Builds six "Label-value" lines, each ending in a newline. The Manufacturer line uses the
		// raw value, not the capitalized one.
		String info = "";
		info += "Manufacturer-" + manufacturer;
		info += "\n";
		info += "Model-" + model;
		info += "\n";
		info += "SDK version-" + sdkVersion;
		info += "\n";
		info += "OS Version-" + Build.VERSION.RELEASE;
		info += "\n";
		info += "Version Code-" + versionCode;
		info += "\n";
		info += "Version Name-" + versionName;
		info += "\n";

		return info;
	}

	private static String capitalizeFirst(String s) {

		// Null or empty input returns an empty string. Otherwise only the first character can
		// change, so "pixel" becomes "Pixel".
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	static void openAppStore(Context context) {
		// Tries the market: scheme for an installed store app first, then the https details page.
		// An exception from the fallback propagates.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					getMarketUri(context)));
		} catch (Exception e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					getWebStoreUri(context)));
		}
	}

	private static Uri getWebStoreUri(Context context) {
		return Uri.parse("https://play.google.com/store/apps/details?id="
				+ context.getPackageName());
	}

	private static Uri getPublisherSearchUri(String developerStoreName) {
		return Uri.parse("https://play.google.com/store/search?q=pub:"
				+ developerStoreName);
	}

	private static Uri getMarketUri(Context context) {
		return Uri.parse("market://details?id="
				+ context.getPackageName());
	}

	// Always searches for the fixed publisher name, ignoring the argument.
	private static Uri getDeveloperStoreUri(String developerStoreName) {
		return Uri.parse("https://play.google.com/store/search?q=pub:Sample+Publisher");

	}

	private static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection that is still being set up counts as connected.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	private static boolean startActivitySafely(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static void openMarket(Context context) {
		// Uses the same two URIs as openAppStore, but reuses one intent with its data swapped.
		// When both launches fail, it shows a toast instead of throwing.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(getMarketUri(context));
		if (!startActivitySafely(context, intent)) {
			intent.setData(getWebStoreUri(context));
			if (!startActivitySafely(context, intent)) {
				Toast.makeText(
						context,
						"Could not open Android Market, please install the market app",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
