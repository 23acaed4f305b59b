/*
 * Tests the category drawer MainActivity shows: its floating widget switch and its rewarded video
 * panel. setUp launches the activity and waits until the intro view is visible, which marks the
 * pack load as done. openDrawer clicks start, idles the looper so the fragment transaction runs,
 * and finds the fragment by its "CATEGORY" tag. Service starts and stops are read from the
 * application's shadow queues in order, and each read consumes one entry.
 */
package com.landenor.fancysmileypack.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.landenor.fancysmileypack.MainActivity;
import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.TestSupport;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.service.AppIconService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryContainerFragmentTest {
	private MainActivity activity;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		prefs = activity.getSharedPreferences("Preference_file", Context.MODE_PRIVATE);
		// the pack has loaded (its end closes the drawer), as before a user opens it
		assertTrue(TestSupport.until(() -> activity.findViewById(R.id.drawerIntro).getVisibility() == View.VISIBLE));
	}

	/** The start button slides the drawer in, which attaches the category list. */
	private CategoryContainerFragment openDrawer() {
		activity.findViewById(R.id.start).performClick();
		// Fragment commits run on the main looper, so findFragmentByTag would find nothing before
		// this idle.
		shadowOf(Looper.getMainLooper()).idle();
		return (CategoryContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("CATEGORY");
	}

	private String nextService(boolean started) {
		// With no entry left the call returns null and getComponent throws, failing the test.
		return (started ? shadowOf(activity.getApplication()).getNextStartedService()
				: shadowOf(activity.getApplication()).getNextStoppedService()).getComponent().getClassName();
	}

	@Test
	public void widgetSwitchStopsAndStartsTheService() {
		// the launch started it: the widget is on until turned off
		assertEquals(AppIconService.class.getName(), nextService(true));
		View widget = openDrawer().getView().findViewById(R.id.float_widget_layout);
		View switchView = widget.findViewById(R.id.floating_widget_switch);
		// The switch's selected state mirrors the "floating_widget" flag, which the launch treated
		// as on.
		assertTrue(switchView.isSelected());

		// A click on the row toggles the flag, the switch and the service together.
		widget.performClick();
		assertFalse(prefs.getBoolean("floating_widget", true));
		assertFalse(switchView.isSelected());
		assertEquals(AppIconService.class.getName(), nextService(false));

		widget.performClick();
		assertTrue(prefs.getBoolean("floating_widget", false));
		assertTrue(switchView.isSelected());
		assertEquals(AppIconService.class.getName(), nextService(true));
	}

	@Test
	public void rewardedVideoUnlocksTheFirstLockedPackForItsDays() {
		// text001 is marked unlocked, so the pack the panel offers is expected to be panda001.
		prefs.edit().putBoolean("text001", true).commit();
		CategoryContainerFragment drawer = openDrawer();
		View panel = drawer.getView().findViewById(R.id.incentivised_content_layout);
		// The panel stays hidden until a video is reported.
		assertEquals(View.GONE, panel.getVisibility());

		// the ad network reports a video: the panel offers the first locked pack of its list
		drawer.onAvailabilityChanged(true);
		// Idling runs any work the availability change posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("30 Days", ((TextView) panel.findViewById(R.id.incentivised_days_text)).getText().toString());
		panel.performClick();
		// The click only starts the video; the unlock waits for onAdClosed.
		assertFalse(prefs.getBoolean("panda001", false));

		// the video was watched and closed
		long before = System.currentTimeMillis();
		drawer.onAdClosed();
		long expiry = activity.getSharedPreferences("Pref_incentivised", Context.MODE_PRIVATE).getLong("panda001", 0);
		assertTrue(prefs.getBoolean("panda001", false));
		// Thirty days are 2,592,000,000 ms, added to the time before and after the call.
		assertTrue(expiry >= before + 30 * 86400000L && expiry <= System.currentTimeMillis() + 30 * 86400000L);
		// The unlock also adds the pack to the favourites.
		assertTrue(AppSettings.getInstance(activity).isFavorite("panda001"));
		String message = ((TextView) activity.findViewById(R.id.imageLabelText)).getText().toString();
		assertTrue(message, message.contains("PANDA") && message.contains("30 Days"));

		drawer.onAvailabilityChanged(false);
		shadowOf(Looper.getMainLooper()).idle();
		// Losing the video hides the panel again.
		assertEquals(View.GONE, panel.getVisibility());
	}
}
