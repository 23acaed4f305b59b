/*
 * Calls SmileyLockHelper.applyPackVisibility with a path, a category and the hasBackUp flag, then
 * reads the lock ImageView's visibility: VISIBLE means locked and GONE means open. unlock writes a
 * pack's boolean to "Preference_file", the same flags that purchases and offers set. Robolectric
 * gives each test fresh preferences, so every test starts with all packs locked.
 */
package com.landenor.fancysmileypack.review;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** When a smiley's lock shows: per pack flag, free items of a locked pack, packs never locked. */
@RunWith(RobolectricTestRunner.class)
public class SmileyLockHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * One view serves every call; since the expected visibility flips both ways, each call must
	 * set it anew.
	 */
	private final ImageView lock = new ImageView(context);

	private int lockFor(String path, String category, boolean hasBackUp) {
		SmileyLockHelper.applyPackVisibility(context, lock, path, category, hasBackUp);
		return lock.getVisibility();
	}

	private void unlock(String flag) {
		context.getSharedPreferences("Preference_file", 0).edit().putBoolean(flag, true).commit();
	}

	@Test
	public void packWithoutFreeItemsLocksEverySmileyUntilItsFlagIsSet() {
		assertEquals(View.VISIBLE, lockFor("Smileys/smdt/t1", "Text", false));
		// The categories map to flags: Text to text001, affections to love001.
		assertEquals(View.VISIBLE, lockFor("Love/val/t1", "affections", false));
		unlock("text001");
		unlock("love001");
		assertEquals(View.GONE, lockFor("Smileys/smdt/t1", "Text", false));
		assertEquals(View.GONE, lockFor("Love/val/t1", "affections", false));
	}

	@Test
	public void lockedPackLeavesItsListedFreeItemOpen() {
		// In the Food pack t1 is the free item and t2 stays locked until food001 is set.
		assertEquals(View.GONE, lockFor("Emotions/ef/t1", "Food", false));
		assertEquals(View.VISIBLE, lockFor("Emotions/ef/t2", "Food", false));
		// A thumbnail copy loses its first segment before the match.
		assertEquals(View.GONE, lockFor("t/Emotions/ef/t1", "Food", true));
		// Without hasBackUp the leading "t/" stays, the path misses the free item and the lock
		// shows.
		assertEquals(View.VISIBLE, lockFor("t/Emotions/ef/t1", "Food", false));
		unlock("food001");
		assertEquals(View.GONE, lockFor("Emotions/ef/t2", "Food", false));
	}

	@Test
	public void otherCategoriesAreNeverLocked() {
		assertEquals(View.GONE, lockFor("Smileys/smay/t2", "Yellow", false));
		// Whatever category categoryOf gives for "x", the lock stays hidden.
		assertEquals(View.GONE, lockFor("x", SmileyCategories.categoryOf("x"), false));
	}
}
