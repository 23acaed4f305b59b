/*
 * Static helpers over system services. Alarms go through alarmIntent, which builds a broadcast to
 * this app's own package keyed by request code. scheduleAlarm and cancelAlarm must therefore use
 * the same code to refer to one alarm, and AlarmReceiver hands the broadcast to AdController. The
 * remaining helpers check screen and network state, open a store page and post notifications.
 */
package com.lanvanex.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;

/**
 * Device checks, alarms, the store page and notifications for the ad library.
 */
public final class AppUtils {
	/**
	 * Action of the alarm broadcasts. The request code travels as the int extra ALARM_RQ_CODE,
	 * which AdController.onAlarm reads.
	 */
	public static final String ACTION_ALARM = "com.lanvanex.ALARM";

	/**
	 * Ready means the screen is on, so an ad can be seen now.
	 */
	public static boolean isReady(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// isInteractive needs API 20, and it is true while the screen is on.
		return pm.isInteractive();
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	private static PendingIntent alarmIntent(Context context, int requestCode) {
		Intent intent = new Intent(ACTION_ALARM);
		// Setting the package keeps the broadcast inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("ALARM_RQ_CODE", requestCode);
		// The request code is both the PendingIntent key and the extra, so each code is its own
		// alarm. FLAG_UPDATE_CURRENT refreshes the extra on an existing one.
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Sets a one-shot alarm at the wall-clock time triggerAtMillis.
	 */
	public static void scheduleAlarm(Context context, int requestCode, long triggerAtMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device, and from API 19 set may deliver late because the system
		// batches alarms.
		am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent(context, requestCode));
	}

	public static void cancelAlarm(Context context, int requestCode) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancels the alarm whose PendingIntent matches this request code.
		am.cancel(alarmIntent(context, requestCode));
	}

	public static void openStorePage(Context context, String packageName) {
		// Opens the app's store listing as a web link, in whatever app handles it.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
	}

	public static void showNotification(Context context, PendingIntent contentIntent, String title, String message, int icon,
			String ticker, int id) {
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(ticker)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an id that is already shown replaces that notification.
		nm.notify(id, notification);
	}
}
