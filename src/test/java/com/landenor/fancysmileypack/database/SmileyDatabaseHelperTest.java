/*
 * Copies the bundled smiley database through SmileyDatabaseHelper before every test, then checks
 * its three lookups: getItems by category, and getItem and getImageBytes by category and path.
 * getItems answers a list of groups, each a list of SmileyItem, and all three answer null for
 * unknown input.
 */
package com.landenor.fancysmileypack.database;

import android.content.Context;

import com.landenor.fancysmileypack.TestSupport;
import com.landenor.fancysmileypack.model.SmileyItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Lookups in the copied smiley database: known rows, unknown categories and unknown paths. */
@RunWith(RobolectricTestRunner.class)
public class SmileyDatabaseHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private SmileyDatabaseHelper helper;

	@Before
	public void copy() throws Exception {
		// reset nulls the helper's static instance, so getInstance does not return the previous
		// test's helper.
		TestSupport.reset();
		helper = SmileyDatabaseHelper.getInstance(context);
		helper.copyDatabase(context);
	}

	@Test
	public void knownCategoryGivesOneGroupPerPackFolder() {
		ArrayList groups = helper.getItems(context, "Love");
		// The "Love" category is expected to hold four pack folders, hence four groups.
		assertEquals(4, groups.size());
		SmileyItem first = (SmileyItem) ((ArrayList) groups.get(0)).get(0);
		assertEquals("Love/vac/t1", first.getPath());
		assertEquals("lv.jet", first.getTitle());
		SmileyItem same = helper.getItem(context, "Love", "Love/vac/t1");
		// getItem for the same path must report the size of the row reached through getItems.
		assertEquals(first.getWidth(), same.getWidth());
		assertEquals(first.getHeight(), same.getHeight());
		assertNotNull(helper.getImageBytes(context, "Love", "Love/vac/t1"));
	}

	@Test
	public void unknownCategoryOrPathFindsNothing() {
		// An unknown category gives null, not an empty list.
		assertNull(helper.getItems(context, "Animals"));
		assertNull(helper.getImageBytes(context, "Animals", "Love/vac/t1"));
		assertNull(helper.getImageBytes(context, "Love", "Love/vac/t99"));
		assertNull(helper.getItem(context, "Love", "Love/nope/t1"));
	}
}
