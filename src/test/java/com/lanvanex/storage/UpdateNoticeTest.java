/*
 * Robolectric tests of the update check that a MainActivity launch, or the alarm with request code
 * 1487, starts. serve writes an offer file for the app and starts UpdateServer on it, then points
 * the app at that server's port. A newer vc is expected to show an "Update Notice" dialog, store
 * the offer in UPDATE_PREF and schedule the next check nu days after LAST_TIME. The same version
 * shows nothing, and a check run with no screen posts a notification. An unreachable server leaves
 * the app running, and a later launch checks again.
 */
package com.lanvanex.storage;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import com.landenor.fancysmileypack.MainActivity;
import com.landenor.fancysmileypack.TestSupport;
import com.lanvanex.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileWriter;

import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update notice: a launch (or the next-check alarm) asks the stand-in update server and tells
 * the user of a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNoticeTest {
	private static final String APP = "com.landenor.fancysmileypack";
	/**
	 * The Play Store page that both the dialog's positive button and the notification must open.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=" + APP;
	private Application app;
	/**
	 * The offer file in the cache dir. offer rewrites it, and UpdateServer is started on it.
	 */
	private File data;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		data = new File(app.getCacheDir(), "updates.json");
	}

	@After
	public void tearDown() {
		// Null when a test started no server, as in the unreachable-server test before its second
		// half.
		if (server != null)
			server.stop(0);
	}

	/** The stand-in server offers versionCode vc (the app is 1), and the app is pointed at it. */
	private void serve(int vc) throws Exception {
		offer(vc);
		// Started on port 0. The port it actually got is read back and handed to
		// TestSupport.pointUpdateServer.
		server = UpdateServer.start(0, data);
		TestSupport.pointUpdateServer(server.getAddress().getPort());
	}

	private void offer(int vc) throws Exception {
		FileWriter out = new FileWriter(data);
		// The offer for APP. dmsg is the dialog text with HTML tags, vc the version code, and
		// nTitle and nMsg the notification title and text. nu 3 matches the 3 * 86400000 ms gap
		// asserted below. With vc 2 the dialog message reads "Version 2 is out" once the <b> tags
		// are rendered.
		out.write("{\"" + APP + "\": {\"dmsg\": \"Version <b>" + vc + "</b> is out\", \"vc\": " + vc
				+ ", \"nTitle\": \"Update\", \"nMsg\": \"Version " + vc + " is out\", \"nu\": 3}}");
		out.close();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(APP + ".UPDATE_PREF", Context.MODE_PRIVATE);
	}

	/** The Update Notice among the dialogs shown, else null. */
	private static AlertDialog updateNotice() {
		// Every dialog shown during the test is searched and matched by title text, so any other
		// AlertDialog is skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && "Update Notice".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
				return (AlertDialog) dialog;
		return null;
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void newerVersionShowsUpdateNoticeStoresAnswerAndSchedulesNextCheck() throws Exception {
		serve(2);
		// setup takes the activity through create, start and resume, which sets off the check.
		// until then waits for the dialog to appear.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestSupport.until(() -> updateNotice() != null));
		AlertDialog dialog = updateNotice();
		assertEquals("Version 2 is out", shadowOf(dialog).getMessage().toString());
		Button later = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(later.isEnabled());
		assertEquals("5", later.getText().toString());
		// UPDATE_JSON holds the offer that was served, so vc reads back as 2.
		assertEquals(2, new JSONObject(prefs().getString("UPDATE_JSON", "{}")).getInt("vc"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		// The next check is due nu days after the stored LAST_TIME: with nu 3 that is LAST_TIME +
		// 259200000 ms.
		assertEquals(prefs().getLong("LAST_TIME", 0) + 3 * 86400000L, alarm.triggerAtTime);
		// The alarm's intent carries request code 1487 under ALARM_RQ_CODE. This is the same code
		// AdControllerTest fires to reset the update prefs.
		assertEquals(1487, shadowOf(alarm.operation).getSavedIntent().getIntExtra("ALARM_RQ_CODE", 0));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's effects are posted to the main looper. Idling runs them before the started
		// activity and the flag are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
		// dialogShowing is a static flag, and it must be false again once the dialog has been
		// answered.
		assertFalse(UpdateChecker.dialogShowing);
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		serve(1);
		Robolectric.buildActivity(MainActivity.class).setup();
		// ALARM_SET turns true once the check has finished and armed the next one, even when
		// nothing newer was found.
		assertTrue(TestSupport.until(() -> prefs().getBoolean("ALARM_SET", false)));
		// The sleep and the idle give a late dialog or notification time to appear, so the null
		// checks cannot pass just by running too early.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(updateNotice());
		assertEquals(0, notifications().size());
	}

	@Test
	public void checkWithNoScreenShowingPostsNotification() throws Exception {
		serve(2);
		// The next-check alarm, as the last check set it, goes off while no screen shows.
		AppUtils.scheduleAlarm(app, 1487, System.currentTimeMillis());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// No MainActivity has been built, so no screen is showing when the check this alarm starts
		// runs.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Waits for the background check to post exactly one notification.
		assertTrue(TestSupport.until(() -> notifications().size() == 1));
		Notification notification = notifications().getAllNotifications().get(0);
		assertEquals("Update", shadowOf(notification).getContentTitle().toString());
		assertEquals("Version 2 is out", shadowOf(notification).getContentText().toString());
		// The notification's content intent opens the same store page as the dialog button.
		assertEquals(STORE, shadowOf(notification.contentIntent).getSavedIntent().getDataString());
		assertNull(updateNotice());
	}

	@Test
	public void unreachableServerLeavesAppRunningAndNextLaunchChecks() throws Exception {
		offer(2);
		// This port is given to the app now and to UpdateServer later, so the second launch
		// reaches a server at the very address the first check failed on.
		int port = TestSupport.closedPort();
		TestSupport.pointUpdateServer(port);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final UpdateChecker checker = UpdateChecker.getInstance(app);
		// checking goes false when the check ends, failure included. Only then are the activity
		// state and the dialog list worth checking.
		assertTrue(TestSupport.until(() -> !checker.checking));
		// A failed connection must not finish the activity.
		assertFalse(activity.isFinishing());
		assertNull(updateNotice());

		// The offer written at the start is served now. The fresh launch must find it, which shows
		// the failed check did not block later ones.
		server = UpdateServer.start(port, data);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(TestSupport.until(() -> updateNotice() != null));
	}
}
