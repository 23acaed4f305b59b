/*
 * Exercises MainActivity's purchase and unlock paths against the two preference files they write.
 * "Preference_file" holds a boolean per unlocked pack plus isPurchased. "Pref_incentivised" holds
 * each offer unlock's expiry in epoch milliseconds, with -1 for a lifetime unlock. Tests call
 * onSkusReceived, unlockSmileys and onUnlockComplete directly, as the billing and offer code
 * would. A reset followed by a relaunch stands for a new process, so the expiry handling at start
 * can be checked.
 */
package com.landenor.fancysmileypack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.registry.SmileyRegistry;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Purchases, the offer's unlocks and their expiry at launch, as MainActivity runs them. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
	/**
	 * Milliseconds in a day: 24 * 60 * 60 * 1000.
	 */
	private static final long DAY = 86400000L;
	private ActivityController<MainActivity> launched;
	private MainActivity activity;
	private SharedPreferences flags;
	private SharedPreferences expiries;
	private int refreshed;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		launch();
		flags = activity.getSharedPreferences("Preference_file", Context.MODE_PRIVATE);
		expiries = activity.getSharedPreferences("Pref_incentivised", Context.MODE_PRIVATE);
	}

	private void launch() {
		launched = Robolectric.buildActivity(MainActivity.class).setup();
		activity = launched.get();
	}

	private String message() {
		return ((TextView) activity.findViewById(R.id.imageLabelText)).getText().toString();
	}

	private void assertExpiry(String pack, int days, long before) {
		long expiry = expiries.getLong(pack, 0);
		// The expiry is computed from the clock during the call, so it must lie between the time
		// taken before and the time now, both pushed ahead by the days; for 20 days that adds
		// 1,728,000,000 ms, in long arithmetic since DAY is long.
		assertTrue(pack, expiry >= before + days * DAY && expiry <= System.currentTimeMillis() + days * DAY);
	}

	@Test
	public void paidAnswersSetExactlyTheirFlagsAndUnpaidNone() {
		SmileyRegistry.getInstance().addObserver(new Callback() {
			public void onComplete() {
				refreshed++;
			}
		});
		// Each case is the SKU answered followed by every flag it must set; gold001 expects none,
		// and isPurchased is expected only when some flag is.
		String[][] cases = { { "panda001", "panda001" },
				{ "stickers001", "lion001", "panda001", "teddy001", "piggy001", "puppy001", "stickers001" },
				{ "buyall001", "text001", "food001", "indian001", "love001", "couple001", "heart001", "valentine001",
						"lion001", "panda001", "teddy001", "piggy001", "puppy001", "emotions001", "stickers001",
						"valentine002", "buyall001" },
				{ "gold001" } };
		for (String[] c : cases) {
			// Clearing between cases keeps flags from an earlier SKU from satisfying a later one;
			// commit writes synchronously.
			flags.edit().clear().commit();
			refreshed = 0;
			// the billing service's paid answer
			activity.onSkusReceived(new String[] { c[0] }, false);
			Map<String, Object> want = new HashMap<String, Object>();
			for (int i = 1; i < c.length; i++)
				want.put(c[i], true);
			if (c.length > 1)
				want.put("isPurchased", true);
			// Whole-map equality, so an extra flag fails as surely as a missing one.
			assertEquals(c[0], want, flags.getAll());
			// Exactly one observer refresh per paid answer, whether it set many flags or none.
			assertEquals(c[0], 1, refreshed);
		}

		flags.edit().clear().commit();
		// Starting a purchase without a paid answer must set nothing; idling runs whatever it
		// posted.
		activity.startPurchase("panda001");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(flags.getAll().isEmpty());
	}

	@Test
	public void offerUnlocksAtMostOneFlaggedPackPerList() {
		long before = System.currentTimeMillis();
		// Each entry is days:pack:flag, with '#' joining the candidates of one list; per list only
		// the first candidate with flag 1 unlocks, so lion001 wins over puppy001 and teddy001 with
		// flag 0 is skipped.
		activity.unlockSmileys(new String[] { "20:teddy001:0#20:lion001:1#20:puppy001:1", "30:text001:1" });
		activity.onUnlockComplete();
		assertFalse(flags.getBoolean("teddy001", false));
		assertTrue(flags.getBoolean("lion001", false));
		assertFalse(flags.getBoolean("puppy001", false));
		assertTrue(flags.getBoolean("text001", false));
		assertExpiry("lion001", 20, before);
		assertExpiry("text001", 30, before);
		// The message names the last list's pack and its days.
		assertTrue(message(), message().contains("TEXT") && message().contains("30 Days"));
	}

	@Test
	public void launchRelocksOnlyExpiredTimedUnlocks() throws Exception {
		activity.unlockSmileys(new String[] { "-1:food001:1", "20:panda001:1", "30:text001:1" });
		// Backdated to a second ago so the next launch finds text001 expired, while food001 stays
		// lifetime and panda001 has twenty days left.
		expiries.edit().putLong("text001", System.currentTimeMillis() - 1000).commit();
		launched.pause().stop().destroy();
		// the next launch starts a new process: the settings come back from the backup
		TestSupport.reset();
		launch();
		assertFalse(flags.getBoolean("text001", true));
		// Getting 0 with a default of -1 shows the relock stores 0 rather than removing the key.
		assertEquals(0, expiries.getLong("text001", -1));
		// A relock also takes the pack out of the favourites.
		assertFalse(AppSettings.getInstance(activity).isFavorite("text001"));
		assertTrue(flags.getBoolean("food001", false));
		assertEquals(-1, expiries.getLong("food001", 0));
		assertTrue(flags.getBoolean("panda001", false));

		// a later lifetime offer for a timed unlock keeps it for good
		activity.unlockSmileys(new String[] { "-1:panda001:1" });
		activity.onUnlockComplete();
		// The lifetime -1 replaces the twenty-day expiry, so no later launch relocks panda001.
		assertEquals(-1, expiries.getLong("panda001", 0));
		assertTrue(message(), message().contains("PANDA") && message().contains("Lifetime"));
	}
}
