package com.landenor.fancysmileypack.review;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmileyLockHelperTest {

	@Test
	public void lockImageShowsOnlyForALockedItem() {
		Application app = RuntimeEnvironment.getApplication();
		ImageView lock = new ImageView(app);
		// the editor's thumbnails (a "t/" copy) and the share dialog's items (the pack's own path)
		SmileyLockHelper.applyPackVisibility(app, lock, "t/Stickers/stpa/t2", "Panda", true);
		assertEquals(View.VISIBLE, lock.getVisibility());
		SmileyLockHelper.applyPackVisibility(app, lock, "Stickers/stpa/t1", "Panda", false);
		assertEquals("free item", View.GONE, lock.getVisibility());
		SmileyLockHelper.applyPackVisibility(app, lock, "Smileys/smdt/t1", "Text", false);
		assertEquals("no free items", View.VISIBLE, lock.getVisibility());
		SmileyLockHelper.applyPackVisibility(app, lock, "Smileys/smay/t2", "Yellow", false);
		assertEquals("never locked", View.GONE, lock.getVisibility());

		app.getSharedPreferences("Preference_file", Context.MODE_PRIVATE).edit().putBoolean("panda001", true).commit();
		SmileyLockHelper.applyPackVisibility(app, lock, "t/Stickers/stpa/t2", "Panda", true);
		assertEquals(View.GONE, lock.getVisibility());
	}
}
