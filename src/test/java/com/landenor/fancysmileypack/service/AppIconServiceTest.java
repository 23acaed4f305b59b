/*
 * Checks that AppIconService shows its floating icon only over a chat conversation screen and that
 * a tap opens MainActivity for that app. The test feeds MOVE_TO_FOREGROUND events to the shadow
 * UsageStatsManager and then idles the main looper, up to a second ahead, so the service can read
 * them. The windows the service adds are read from the shadow WindowManager. The service is only
 * created, never started with an intent.
 */
package com.landenor.fancysmileypack.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.landenor.fancysmileypack.MainActivity;
import com.landenor.fancysmileypack.TestSupport;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AppIconServiceTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The host reports the activity moved to the front, as the usage stats do; the service's next
	 * look comes a moment later (it asks for the events before its own time).
	 */
	private void bringToFront(String packageName, String className) throws InterruptedException {
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
				ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName).setClass(className)
						.setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND)
						.build());
		// The 2 ms sleep keeps the event's time strictly earlier than the service's next query
		// time.
		Thread.sleep(2);
	}

	@Test
	public void showsTheIconOverAChatScreenOnlyAndATapOpensTheAppForThatChat() throws Exception {
		AppIconService service = Robolectric.buildService(AppIconService.class).create().get();
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		bringToFront("com.example.notes", "com.example.notes.EditActivity");
		shadowOf(Looper.getMainLooper()).idle();
		// A non-chat screen in front adds no window.
		assertTrue(windows.getViews().isEmpty());

		bringToFront("com.whatsapp", "com.whatsapp.Conversation");
		// idleFor advances the looper clock by a second, running the work the service scheduled
		// within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<View> views = windows.getViews();
		// Exactly one icon window is expected.
		assertEquals(1, views.size());

		views.get(0).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The extra names the package that was in front when the icon was tapped.
		assertEquals("com.whatsapp", started.getStringExtra("DESTINATION_PACKAGE"));

		bringToFront("com.example.notes", "com.example.notes.EditActivity");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Leaving the conversation screen removes the icon again.
		assertTrue(windows.getViews().isEmpty());
	}
}
