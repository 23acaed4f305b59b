/*
 * Forwards each broadcast it receives, with context and intent unchanged, to AdController.onAlarm.
 */
package com.lanvanex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the alarms that AppUtils schedules to AdController.onAlarm.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AdController.onAlarm(context, intent);
	}
}
