/*
 * Runs a polling loop on a Handler created in onCreate. Every second, run finds the front
 * activity, adds the icon overlay when its class name is in the chat list and removes it
 * otherwise, then posts itself again. The overlay state lives in iconShown, so addView and
 * removeView are each called only when that state flips. chatPackage keeps the last matched
 * package for the tap handler. onDestroy stops the loop before removing the icon, so no later tick
 * can add it back.
 */
package com.landenor.fancysmileypack.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.landenor.fancysmileypack.MainActivity;
import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.review.AppUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Floating widget. While it runs it checks every second which activity is in front, and over a
 * chat screen listed in AppUtil.CHAT_ACTIVITY_NAMES it shows the app icon on top. A tap on the
 * icon opens MainActivity with DESTINATION_PACKAGE set to that chat app, so a shared smiley goes
 * straight back into the chat.
 */
public class AppIconService extends Service implements Runnable, View.OnClickListener {

	private Handler handler;
	private WindowManager windowManager;
	private ImageView icon;
	private boolean iconShown;
	private String chatPackage;
	/**
	 * Last front activity seen in the usage events, kept between ticks because a quiet window
	 * brings no new event.
	 */
	private ComponentName frontActivity;
	private long lastCheck;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		icon = new ImageView(this);
		icon.setImageResource(R.drawable.ic_launcher);
		icon.setOnClickListener(this);
		// Starting one minute back lets the first query find the app that was already in front
		// when the service started.
		lastCheck = System.currentTimeMillis() - 60 * 1000L;
		handler = new Handler();
		handler.post(this);
	}

	@Override
	public void run() {
		ComponentName front = findFrontActivity();
		// The class name must equal a listed name exactly; the package is not compared.
		if (front != null && Arrays.asList(AppUtil.CHAT_ACTIVITY_NAMES).contains(front.getClassName())) {
			showIcon(front.getPackageName());
		} else {
			hideIcon();
		}
		handler.postDelayed(this, 1000);
	}

	// The running task up to API 21; above it the last activity moved to the front in the usage
	// events, which keeps its value while no newer event arrives.
	private ComponentName findFrontActivity() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
			List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
					.getRunningTasks(1);
			return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
		}
		long now = System.currentTimeMillis();
		UsageEvents events = ((UsageStatsManager) getSystemService(USAGE_STATS_SERVICE)).queryEvents(lastCheck, now);
		// The next query starts where this one ended, so each query covers only the time since the
		// previous one.
		lastCheck = now;
		UsageEvents.Event event = new UsageEvents.Event();
		while (events != null && events.hasNextEvent()) {
			events.getNextEvent(event);
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				frontActivity = new ComponentName(event.getPackageName(), event.getClassName());
			}
		}
		return frontActivity;
	}

	private void showIcon(String packageName) {
		// Updated on every tick, even while the icon is already shown, so a switch from one chat
		// app to another is still caught.
		chatPackage = packageName;
		if (!iconShown) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			windowManager.addView(icon, params);
			iconShown = true;
		}
	}

	private void hideIcon() {
		if (iconShown) {
			windowManager.removeView(icon);
			iconShown = false;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("DESTINATION_PACKAGE", chatPackage);
		// Needed because the activity is started from a service context, which has no task of its
		// own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Removing the pending tick first stops run from showing the icon again after it is
		// hidden.
		handler.removeCallbacks(this);
		hideIcon();
		super.onDestroy();
	}
}
