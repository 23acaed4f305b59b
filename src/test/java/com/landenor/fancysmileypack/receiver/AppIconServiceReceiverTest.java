/*
 * Checks that the boot broadcast starts AppIconService only while the "floating_widget" flag in
 * "Preference_file" is not false. bootAndNextStart sends BOOT_COMPLETED, idles the main looper so
 * the receiver runs, and takes the next started service from the application's shadow, null when
 * none was started.
 */
package com.landenor.fancysmileypack.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.landenor.fancysmileypack.TestSupport;
import com.landenor.fancysmileypack.service.AppIconService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIconServiceReceiverTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private Intent bootAndNextStart() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcast delivery runs on the main looper, so the idle is needed before the started
		// services are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootStartsTheServiceOnlyWhenTheWidgetIsOn() {
		// never written counts as on
		assertEquals(AppIconService.class.getName(), bootAndNextStart().getComponent().getClassName());
		app.getSharedPreferences("Preference_file", Context.MODE_PRIVATE).edit().putBoolean("floating_widget", false)
				.commit();
		// With the flag false nothing starts, and the queue is empty because the first call
		// consumed its entry.
		assertNull(bootAndNextStart());
	}
}
