/*
 * Checks how BitmapCache cuts a user's own smiley from a photo file and how CategoryLoadTask
 * preloads a pack's groups. ownSmiley writes a 3000x2000 PNG, red on the left half and green on
 * the right, into the cache directory and wraps it in a SmileyItem with the given bounds. Native
 * graphics mode makes the pixels real, so colours can be read back. The preload test runs two load
 * tasks and waits on their listener's onRefreshed calls with TestSupport.until.
 */
package com.landenor.fancysmileypack.imageloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import android.support.v4.app.FragmentActivity;

import com.landenor.fancysmileypack.TestSupport;
import com.landenor.fancysmileypack.database.SmileyDatabaseHelper;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.model.SmileyPack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** An own smiley of a photo larger than the screen: red left half, green right half. */
	private static SmileyItem ownSmiley(String name, float[] bounds) throws Exception {
		Bitmap photo = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		new Canvas(photo).drawRect(1500, 0, 3000, 2000, green);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		SmileyItem item = new SmileyItem();
		item.setId(2);
		item.setPath(file.getPath());
		// Bounds are in pixels of the full 3000x2000 photo, whatever size the file is decoded at.
		item.setBounds(bounds);
		return item;
	}

	@Test
	public void ownSmileysAreCutFromTheirFullSizeBoundsOneAfterAnother() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// x 1700 lies in the green half and x 300 in the red one; the two gets run back to back.
		Bitmap right = BitmapCache.getInstance(context).get(ownSmiley("a.png", new float[] { 1700, 500, 1000, 1000 }));
		Bitmap left = BitmapCache.getInstance(context).get(ownSmiley("b.png", new float[] { 300, 500, 1000, 1000 }));

		// The cut comes back 150 px wide, so (75, 75) is its centre.
		assertEquals(150, right.getWidth());
		assertEquals(Color.GREEN, right.getPixel(75, 75));
		// Red shows the second item was cut from its own file and bounds rather than served from
		// the first.
		assertEquals(Color.RED, left.getPixel(75, 75));
	}

	@Test
	public void anOwnSmileyWhoseFileDoesNotDecodeGivesNoBitmap() throws Exception {
		SmileyItem item = ownSmiley("c.png", new float[] { 0, 0, 10, 10 });
		FileOutputStream out = new FileOutputStream(item.getPath());
		// Three bytes replace the PNG so it no longer decodes; get must then answer null.
		out.write(new byte[] { 1, 2, 3 });
		out.close();

		assertNull(BitmapCache.getInstance(RuntimeEnvironment.getApplication()).get(item));
	}

	/** Preloads a pack whose second group holds two smileys, both ways the adapters ask for it. */
	@Test
	public void aGroupOfFewerThanThreeSmileysPreloadsWhole() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SmileyDatabaseHelper.getInstance(activity).copyDatabase(activity);
		ArrayList groups = SmileyDatabaseHelper.getInstance(activity).getItems(activity, "Smileys");
		// A copy of the first two smileys of group 1, so that group holds fewer than three; a
		// copy, not the subList view, is kept as the group.
		ArrayList shortGroup = new ArrayList(((ArrayList) groups.get(1)).subList(0, 2));
		groups.set(1, shortGroup);
		final int[] refreshed = { 0 };
		CategoryListener listener = new CategoryListener() {
			public void onCategoryLoaded(SmileyPack pack) {
			}

			public void onRefreshed() {
				refreshed[0]++;
			}
		};
		for (final String kind : new String[] { "LoadImage", "LoadSubcategoryImage" }) {
			// Both kinds run over the same groups, and the wait below expects one onRefreshed per
			// task.
			new CategoryLoadTask(activity, new ProgressDialog(activity), listener, false, groups).execute(kind);
		}
		assertTrue(TestSupport.until(() -> refreshed[0] == 2));
		// The second smiley of the short group is loaded as well, so the preload covered the whole
		// group.
		assertTrue(BitmapCache.getInstance(activity).isLoaded((SmileyItem) shortGroup.get(1)));
	}
}
