/*
 * Exercises the smiley editor from start to finish with native graphics: inserting smileys,
 * switching strip sections, adding a photo through the picker and crop screens, saving favourites,
 * sharing and going back. Every test first calls start, which builds the activity with an optional
 * destination package, opens an input connection on the editor and waits until every grid cell's
 * bitmap is loaded. Strip taps are sent as real touch events and are followed by another grid
 * wait. Saved and shared images are checked by counting the files in named folders under the
 * public pictures directory.
 */
package com.landenor.fancysmileypack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.GridView;
import android.widget.ImageView;

import com.landenor.fancysmileypack.imageloader.BitmapCache;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.views.FancyEditTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's jobs, driven through CustomSmileyActivity. Robolectric runs no input method, so
 * each test connects the editor the way the system does when one starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomSmileyActivityTest {

	private CustomSmileyActivity activity;
	private FancyEditTextView editor;
	/**
	 * Set by start; commitText on it puts the text at the caret, the way typing would.
	 */
	private InputConnection input;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/**
	 * A null destination still puts the extra, with a null value; the share tests pass a package
	 * so that the sent intent is aimed at it.
	 */
	private void start(String destination) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomSmileyActivity.class);
		intent.putExtra("DESTINATION_PACKAGE", destination);
		activity = Robolectric.buildActivity(CustomSmileyActivity.class, intent).setup().get();
		editor = (FancyEditTextView) activity.findViewById(R.id.editor);
		grid = (GridView) activity.findViewById(R.id.grid_smileys);
		input = editor.onCreateInputConnection(new EditorInfo());
		waitForGrid();
	}

	/** Waits until every cell of the grid has its bitmap, as a user sees it before tapping. */
	private void waitForGrid() throws Exception {
		assertTrue(TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < grid.getAdapter().getCount(); i++) {
					if (!BitmapCache.getInstance(activity).isLoaded((SmileyItem) grid.getAdapter().getItem(i))) {
						return false;
					}
				}
				// Also requires laid-out children, because an empty adapter passes the loop and
				// cell() needs a child view.
				return grid.getChildCount() > 0;
			}
		}));
	}

	/**
	 * Presses and releases 50 ms apart at the item's horizontal centre at y 10, then advances the
	 * main looper by the double-tap timeout so that delayed tap handling runs before the grid is
	 * awaited.
	 */
	private void tapStrip(int position) throws Exception {
		ViewGroup strip = (ViewGroup) activity.findViewById(R.id.horizontalListView1);
		View item = strip.getChildAt(position);
		float x = item.getLeft() + item.getWidth() / 2f;
		long time = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
		waitForGrid();
	}

	private View cell(int position) {
		return grid.getChildAt(position).findViewById(R.id.image);
	}

	private static File folder(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"FancySmileyPack/" + name);
	}

	/**
	 * A missing folder lists as null and counts as zero files.
	 */
	private static int files(String name) {
		String[] list = folder(name).list();
		return list == null ? 0 : list.length;
	}

	private static void waitForToast(final String text) throws Exception {
		assertTrue(TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}

	@Test
	public void gridTapInsertsTheSmileyAsAnImageSpanAtTheCaret() throws Exception {
		start(null);
		input.commitText("hi", 1);
		cell(0).performClick();

		// The smiley becomes one character after "hi", carrying the only ImageSpan, which starts
		// at index 2, where the caret was.
		assertEquals("hi&", editor.getText().toString());
		ImageSpan[] spans = editor.getText().getSpans(0, editor.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, editor.getText().getSpanStart(spans[0]));
	}

	@Test
	public void stripSectionShowsThatSectionsSmileys() throws Exception {
		start(null);
		tapStrip(3);

		// Strip position 3 selects a section of four smileys whose paths run from t1 to t4.
		assertEquals(4, grid.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals("t/Smileys/smbp/t" + (i + 1), ((SmileyItem) grid.getAdapter().getItem(i)).getPath());
		}
	}

	@Test
	public void pickedAndCroppedPhotoBecomesAnOwnSmileyThatCanBeDeleted() throws Exception {
		// larger than the screen, so the cache decodes it sampled
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// The picker will later return this file's URI as its result.
		Bitmap big = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
		big.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		big.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		start(null);
		tapStrip(1);
		// The first cell of strip section 1 opens the source dialog; choosing the gallery starts
		// the picker for a result.
		cell(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option_gallery).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The request codes of the picker and, below, of the crop are pinned to the values the
		// activity starts them with.
		assertEquals(2154, pick.requestCode);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(789, crop.requestCode);
		// The crop screen is built on its own from the intent the editor started, and its result
		// code and data are handed back to the editor by hand.
		CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
		cropActivity.findViewById(R.id.crop_done_button).performClick();
		shadowOf(activity).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(),
				shadowOf(cropActivity).getResultIntent());
		waitForGrid();

		// The new own smiley follows the section's first cell at position 1 and keeps the photo's
		// original path.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(photo.getPath(), ((SmileyItem) grid.getAdapter().getItem(1)).getPath());
		cell(1).performClick();
		ImageSpan[] spans = editor.getText().getSpans(0, editor.length(), ImageSpan.class);
		// Once inserted, it becomes a drawable 150 pixels wide, from a source 3000 pixels wide.
		assertEquals(150, spans[0].getDrawable().getIntrinsicWidth());

		cell(1).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirmed delete finish; the smiley then leaves both the grid and the
		// list that AppSettings stores.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(AppSettings.getInstance(activity).getSmileys().isEmpty());
	}

	@Test
	public void aCancelledPickerAddsNoSmiley() throws Exception {
		start(null);
		tapStrip(1);
		cell(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option_gallery).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent());

		// After a cancelled pick no crop screen is started.
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(AppSettings.getInstance(activity).getSmileys().isEmpty());
	}

	@Test
	public void saveWritesTheFavouritePngOnceAndTurnsTheHeartRed() throws Exception {
		start(null);
		input.commitText("hi", 1);
		View save = activity.findViewById(R.id.action_save);
		save.performClick();
		waitForToast(activity.getString(R.string.saved_label));

		// The first save writes one file into .Fav_ and turns the save icon into the red heart;
		// the second only toasts and writes nothing more.
		assertEquals(1, files(".Fav_"));
		Bitmap heart = BitmapFactory.decodeResource(activity.getResources(), R.drawable.custom_action_bar_red_heart);
		assertTrue(((BitmapDrawable) ((ImageView) save).getDrawable()).getBitmap().sameAs(heart));
		save.performClick();
		waitForToast(activity.getString(R.string.favorite_image_already_saved));
		assertEquals(1, files(".Fav_"));
	}

	@Test
	public void shareSendsAWatermarkedPngToTheDestinationForAnUnpaidUser() throws Exception {
		start("com.whatsapp");
		input.commitText("a longer line of text", 1);
		activity.findViewById(R.id.action_share).performClick();
		// The share intent is started some time after the click, so the test polls for it.
		assertTrue(TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		}));

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.whatsapp", sent.getPackage());
		File file = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(folder(".Share_"), file.getParentFile());
		// the text is blue on a clear ground; only the white watermark is bright
		Bitmap png = BitmapFactory.decodeFile(file.getPath());
		// Alpha 0 at the top-right corner shows the clear ground; a pixel counts as bright when
		// both its red and green exceed 200, which blue text does not reach.
		assertEquals(0, Color.alpha(png.getPixel(png.getWidth() - 1, 0)));
		int bright = 0;
		for (int y = 0; y < png.getHeight(); y++) {
			for (int x = 0; x < png.getWidth(); x++) {
				bright += Color.red(png.getPixel(x, y)) > 200 && Color.green(png.getPixel(x, y)) > 200 ? 1 : 0;
			}
		}
		assertTrue(bright > 0);
	}

	@Test
	public void shareWithEmptyTextOnlyToasts() throws Exception {
		start("com.whatsapp");
		activity.findViewById(R.id.action_share).performClick();
		// Idling runs any posted work before the test checks that only the empty-text toast came,
		// with no intent started and no file written.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(activity.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, files(".Share_"));
	}

	@Test
	public void backWithUnsavedTextAsksAndYesSavesBeforeClosing() throws Exception {
		start(null);
		input.commitText("hi", 1);
		// With unsaved text, back shows a confirm dialog instead of finishing; the positive button
		// saves, and the activity finishes only after that, which is why the test polls.
		activity.onBackPressed();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}));
		assertEquals(1, files(".Fav_"));
	}
}
