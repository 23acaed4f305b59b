/*
 * Tests the favourites screen against two files that are written into .Fav_ before each test with
 * older and newer modification times. The helpers build FavoriteSmileyActivity with an optional
 * destination package, read the grid's adapter, and get a cell's image view by asking the adapter
 * for a fresh view. Without a destination a tap opens the image viewer, and with one a tap shares.
 * A long press deletes after confirmation and reports the removal to the registry's listener.
 */
package com.landenor.fancysmileypack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.registry.PackListener;
import com.landenor.fancysmileypack.registry.SmileyRegistry;
import com.landenor.fancysmileypack.review.AppUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	private File older, newer;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// named so that the newer one sorts last by name
		older = save("FancySmiley1.png", 1000000000000L);
		newer = save("FancySmiley2.png", 1100000000000L);
	}

	/**
	 * Writes four bytes into .Fav_ under the smiley directory and sets the given modification
	 * time; only the narrow-image test replaces a file's contents with a real PNG.
	 */
	private File save(String name, long time) throws Exception {
		File file = new File(AppUtil.getOrCreateSubdir(AppUtil.getSmileyDirectory(), ".Fav_"), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		file.setLastModified(time);
		return file;
	}

	private FavoriteSmileyActivity start(String destination) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteSmileyActivity.class);
		intent.putExtra("DESTINATION_PACKAGE", destination);
		return Robolectric.buildActivity(FavoriteSmileyActivity.class, intent).setup().get();
	}

	private GridView grid(FavoriteSmileyActivity activity) {
		return (GridView) activity.findViewById(R.id.homeGridView);
	}

	/** The image view of the grid's cell at that position. */
	private View cell(FavoriteSmileyActivity activity, int position) {
		GridView grid = grid(activity);
		// A view made directly by the adapter instead of a laid-out child, so the cell is
		// available without waiting for layout and still carries the click listeners the tests
		// use.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.favorite_img);
	}

	private String path(FavoriteSmileyActivity activity, int position) {
		return ((SmileyItem) grid(activity).getAdapter().getItem(position)).getPath();
	}

	@Test
	public void savedFavouritesAreListedNewestFirst() {
		FavoriteSmileyActivity activity = start(null);
		assertEquals(2, grid(activity).getAdapter().getCount());
		assertEquals(newer.getPath(), path(activity, 0));
		assertEquals(older.getPath(), path(activity, 1));
	}

	@Test
	public void aTapOpensTheViewerAtThatFile() {
		FavoriteSmileyActivity activity = start(null);
		// Position 1 is the older file; the viewer built from the started intent opens at page 1,
		// the same position.
		cell(activity, 1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(older.getPath(), intent.getStringExtra("SelectedFilePath"));
		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void withADestinationATapSharesTheFileToIt() {
		FavoriteSmileyActivity activity = start("com.example.chat");
		cell(activity, 0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("com.example.chat", intent.getPackage());
		// not purchased: the captioned copy under .Share_ goes out
		File shared = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(".Share_", shared.getParentFile().getName());
		assertTrue(shared.exists());
		assertEquals(1, activity.getSharedPreferences("Preference_file", 0).getInt("shareCount", 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anImageNarrowerThanTheCaptionIsSharedAsItIs() throws Exception {
		// Replacing newer with a 4 by 4 PNG makes it narrower than the caption, so the favourite's
		// own path is shared instead of a .Share_ copy.
		FileOutputStream out = new FileOutputStream(newer);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		FavoriteSmileyActivity activity = start("com.example.chat");
		cell(activity, 0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(newer.getPath(), ((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void confirmingADeleteRemovesTheFileAndReloads() {
		// A one-element array lets the anonymous listener record the removed pack name for the
		// assertion below.
		final String[] removed = { null };
		SmileyRegistry.getInstance().setListener(new PackListener() {
			public void onPackSelected(String packName) {
			}

			public void onPackRemoved(String packName) {
				removed[0] = packName;
			}
		});
		FavoriteSmileyActivity activity = start(null);
		cell(activity, 0).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the reload that follows the delete; after it only older is left at position
		// 0, and the listener has received newer's full path as the pack name.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(newer.exists());
		assertEquals(1, grid(activity).getAdapter().getCount());
		assertEquals(older.getPath(), path(activity, 0));
		assertEquals(newer.getPath(), removed[0]);
	}
}
