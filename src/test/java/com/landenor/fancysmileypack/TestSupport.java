/*
 * Returns the app's static state to a fresh start between Robolectric tests and offers a polling
 * wait. reset nulls each listed static field by reflection and puts back three static flags. It
 * then aims the update check at a loopback port where nothing listens, using pointUpdateServer and
 * closedPort. Tests call it first in their setup, before building any activity. until alternates
 * main-looper idles with short sleeps, so work that background threads post to the main thread
 * gets a chance to run.
 */
package com.landenor.fancysmileypack;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.landenor.fancysmileypack.review.AppUtil;
import com.lanvanex.AdController;
import com.lanvanex.storage.UpdateChecker;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the app's process-wide singletons, which outlive a Robolectric test, go back
 * to their first state; and a wait that runs the main looper while background threads work.
 */
public final class TestSupport {

	/**
	 * Pairs of a fully qualified class name and a static field name; reset sets each such field to
	 * null, and a misspelt entry makes reset fail with ClassNotFoundException or
	 * NoSuchFieldException.
	 */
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
			// A null target is how Field.set addresses a static field.
			field.set(null, null);
		}
		AppUtil.ratingPromptEnabled = true;
		AdController.screenShowing = false;
		UpdateChecker.dialogShowing = false;
		// The app's own update host is outside this machine: a launch asks a local port instead.
		pointUpdateServer(closedPort());
	}

	/** Points the app's update check (meta-data com.lanvanex.BASE_URL) at port on this machine. */
	public static void pointUpdateServer(int port) {
		ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
		if (info.metaData == null)
			info.metaData = new Bundle();
		// Written into the package manager's shadow copy of the application info, so code reading
		// the app's meta-data afterwards sees the loopback address; the trailing slash ends the
		// base URL.
		info.metaData.putString("com.lanvanex.BASE_URL", "http://127.0.0.1:" + port + "/");
	}

	/** A port on this machine where nothing listens. */
	public static int closedPort() throws IOException {
		ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		socket.close();
		// Binding to port 0 lets the system choose a free port, and once the socket is closed a
		// connection to it is refused at once rather than left waiting.
		return socket.getLocalPort();
	}

	/** Runs the main looper until the condition holds; false after ten seconds without it. */
	public static boolean until(Callable<Boolean> condition) throws Exception {
		// 500 rounds with a 20 ms sleep give the ten seconds; the condition is checked right after
		// each idle, so work already queued passes on the first round without any sleep.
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
