package com.landenor.fancysmileypack;

import android.os.Looper;

import com.landenor.fancysmileypack.review.AppUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the app's process-wide singletons, which outlive a Robolectric test, go back
 * to their first state; and a wait that runs the main looper while background threads work.
 */
public final class TestSupport {

	private static final String[][] SINGLETONS = {
			{ "com.landenor.fancysmileypack.model.AppSettings", "instance" },
			{ "com.landenor.fancysmileypack.registry.SmileyRegistry", "reg" },
			{ "com.landenor.fancysmileypack.imageloader.BitmapCache", "instance" },
			{ "com.landenor.fancysmileypack.imageloader.BitmapLoader", "instance" },
			{ "com.landenor.fancysmileypack.database.SmileyDatabaseHelper", "instance" },
			{ "com.landenor.fancysmileypack.review.FlurryTracker", "instance" },
			{ "com.lanvanex.storage.UpdateChecker", "instance" },
			{ "com.lanvanex.image.ImageCache", "instance" },
			{ "com.lanvanex.AdController", "baseUrl" } };

	public static void reset() throws Exception {
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		AppUtil.ratingPromptEnabled = true;
	}

	/** Runs the main looper until the condition holds; false after ten seconds without it. */
	public static boolean until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
