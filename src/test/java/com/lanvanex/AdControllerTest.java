/*
 * Robolectric tests that fire alarms scheduled through AppUtils.scheduleAlarm and check what
 * handling them writes to preferences. fire schedules an alarm a minute ahead and has the shadow
 * AlarmManager fire the next scheduled alarm at once. It then idles the main looper so the
 * broadcast is handled before the assertions. One test maps each ad request code to the exact set
 * of default preferences it leaves behind. The other checks that request code 1487 resets the
 * update preferences.
 */
package com.lanvanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.landenor.fancysmileypack.TestSupport;
import com.lanvanex.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** An alarm set by AppUtils reaches onAlarm through AlarmReceiver. */
	private void fire(int requestCode) {
		AppUtils.scheduleAlarm(app, requestCode, System.currentTimeMillis() + 60000);
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The trigger time is never waited for: the shadow fires the alarm that was just scheduled
		// straight away.
		am.fireAlarm(am.peekNextScheduledAlarm());
		// The broadcast is handled on the main looper. Idling runs it, so the preferences are
		// written before anything is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachAdAlarmWritesItsFlags() {
		// Each row is a request code followed by key/value pairs that must make up the whole of
		// the default preferences afterwards. A row with only a code, such as 65478, expects them
		// to stay empty. For example, 65477 must leave exactly KEY_LAST_APP_INSTALL_TIME = -1L and
		// com.lanvanex.KEY_LAST_INSTALL_APP = false.
		Object[][] cases = { { 65474, "KEY_ALARM_AD_TIME", -1L, "com.lanvanex.KEY_ALARM_AD", true },
				{ 65475, "KEY_ALARM_AD_TIME", -1L, "com.lanvanex.KEY_ALARM_INCENTIVE", true },
				{ 65476, "KEY_ALARM_AD_TIME", -1L },
				{ 65477, "KEY_LAST_APP_INSTALL_TIME", -1L, "com.lanvanex.KEY_LAST_INSTALL_APP", false },
				{ 65479, "6_am_iap_discount_alarm_time", -1L }, { 65480, "7_pm_iap_discount_alarm_time", -1L },
				{ 65478 } };
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		for (Object[] c : cases) {
			// Cleared for every case so that each code's writes are compared alone. commit is
			// synchronous, so the clear is done before the alarm fires.
			prefs.edit().clear().commit();
			Map<String, Object> want = new HashMap<>();
			for (int i = 1; i < c.length; i += 2)
				want.put((String) c[i], c[i + 1]);
			fire((Integer) c[0]);
			// getAll must equal want exactly, so an extra key or a wrong boxed type (a Long -1
			// against an Integer) fails. The message names the code.
			assertEquals("code " + c[0], want, prefs.getAll());
		}
	}

	@Test
	public void updateAlarmResetsTheUpdatePrefs() {
		// offline, so the update check stays on this machine
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + ".UPDATE_PREF", Context.MODE_PRIVATE);
		// Seeds all three update prefs so the test can see which of them the alarm resets.
		prefs.edit().putBoolean("DOWNLOAD_SUCCESSFULLY", true).putBoolean("ALARM_SET", true).putLong("LAST_TIME", 1).commit();
		fire(1487);
		// With the default true, this passes only if the key is present and false; removing the
		// key would not be enough.
		assertFalse(prefs.getBoolean("DOWNLOAD_SUCCESSFULLY", true));
		// ALARM_SET was cleared: the check that follows arms the next one afresh
		assertTrue(prefs.getLong("LAST_TIME", 1) > 1);
	}
}
