/*
 * Restores app settings from the drive backup on each broadcast. Then, if the floating widget
 * preference is on, it starts AppIconService for the boot, package-replaced, package-install or
 * external-apps-available actions, and any other action starts nothing.
 */
package com.landenor.fancysmileypack.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.service.AppIconService;

public class AppIconServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppSettings appSettings=AppSettings.getInstance(context);
		// Settings are refreshed before the preference check, so this copy runs even when the
		// widget is off.
		appSettings.copyFrom(AppUtil.readDriveBackup(context));
		SharedPreferences preferences=context.getSharedPreferences("Preference_file", Activity.MODE_PRIVATE);
		// A missing key counts as on, so a fresh install starts the service.
		if(preferences.getBoolean("floating_widget", true))
		{
			if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
			{
				context.startService(new Intent(context, AppIconService.class));
			}
			else if(intent.getAction().equals("android.intent.action.PACKAGE_REPLACED"))
			{
				context.startService(new Intent(context, AppIconService.class));
			}
			else if(intent.getAction().equals("android.intent.action.PACKAGE_INSTALL"))
			{
				context.startService(new Intent(context, AppIconService.class));
			}
			else if(intent.getAction().equals("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE"))
			{
				context.startService(new Intent(context, AppIconService.class));
			}
		}

	}
}
