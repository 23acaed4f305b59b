/*
 * Drives MainActivity on a fixed 360 by 640 dp extra-high-density screen, launched with a
 * destination package in its intent. Before each test the shared state is reset, and the test
 * waits until the pack list has more than three rows, since the rows fill in after launch. The
 * helpers read a row's title, idle the main looper for a second, open a pack's smiley dialog, and
 * return from the editor with a cancelled result. Tests cover the pack list, the category drawer,
 * the return from the editor, registry observers, sharing, the locked-pack offer, the
 * floating-widget switch and the review dialog on back.
 */
package com.landenor.fancysmileypack;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landenor.fancysmileypack.dialog.PackPreviewDialog;
import com.landenor.fancysmileypack.dialog.SecuritySettingsDialog;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.registry.SmileyRegistry;
import com.landenor.fancysmileypack.service.AppIconService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, driven through MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ListView packs;

	@Before
	public void launch() throws Exception {
		TestSupport.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("DESTINATION_PACKAGE", "com.whatsapp");
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		packs = (ListView) activity.findViewById(R.id.drawer);
		assertTrue(TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				// More than three rows means all four packs of the default category are there.
				return packs.getChildCount() > 3;
			}
		}));
	}

	private String title(int row) {
		return ((TextView) packs.getChildAt(row).findViewById(R.id.packTitle)).getText().toString();
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Opens the editor and comes back from it, as its back button does. */
	private void backFromEditor() {
		activity.findViewById(R.id.editSmiley).performClick();
		// The editor is never built; only its cancelled result, with no data, is delivered back to
		// MainActivity.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
	}

	/** Opens the smileys of the pack in the given row and waits for their bitmaps. */
	private ListView openPack(int row) throws Exception {
		packs.getChildAt(row).findViewById(R.id.firstRowImage).performClick();
		final ListView smileys = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.smiley_grid);
		// The dialog opens before the smiley bitmaps arrive, so the wait needs a first row whose
		// image view has a drawable.
		assertTrue(TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return smileys.getChildCount() > 0 && ((ImageView) smileys.getChildAt(0)
						.findViewById(R.id.smiley_imageview)).getDrawable() != null;
			}
		}));
		return smileys;
	}

	@Test
	public void launchListsSmileysPacksWithPreviews() {
		String[] names = { "Yellow", "Pink", "Hand", "Text" };
		for (int row = 0; row < names.length; row++) {
			assertEquals(names[row], title(row));
			for (int id : new int[] { R.id.firstRowImage, R.id.secondRowImage, R.id.thirdRowImage }) {
				// All three previews in each of the four rows must hold bitmaps that have not been
				// recycled.
				BitmapDrawable preview = (BitmapDrawable) ((ImageView) packs.getChildAt(row).findViewById(id)).getDrawable();
				assertFalse(preview.getBitmap().isRecycled());
			}
		}
		// Text is a locked pack: its label sits on the unlock colour, a free pack's on the price colour.
		int unlock = activity.getResources().getColor(R.color.pack_price_on);
		assertEquals(unlock, ((ColorDrawable) packs.getChildAt(3).findViewById(R.id.packPrice).getBackground()).getColor());
		assertFalse(unlock == ((ColorDrawable) packs.getChildAt(0).findViewById(R.id.packPrice).getBackground()).getColor());
	}

	@Test
	public void flingOpensDrawerAndPickingLoveReloadsAndSaves() throws Exception {
		long t = SystemClock.uptimeMillis();
		// A press at x 20, moves to 80 and 160, and a release at 240, 10 ms apart, form a
		// rightward fling across the pack list that opens the category drawer.
		float[] xs = { 20, 80, 160, 240 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			packs.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 10, 0));
		}
		settle();
		ListView categories = (ListView) activity.findViewById(R.id.category_listview);
		assertEquals("Love", ((TextView) categories.getChildAt(3).findViewById(R.id.listitem_category_text)).getText());
		// Picking Love, at category row 3, reloads the packs from Couple to Valentine, stores sort
		// order 3 and Love as the default pack name, and once the drawer has settled its list is
		// gone.
		categories.getChildAt(3).findViewById(R.id.row_container).performClick();
		assertTrue(TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return packs.getChildCount() > 3 && title(0).equals("Couple");
			}
		}));
		assertEquals("Valentine", title(3));
		assertEquals(3, AppSettings.getInstance(activity).getSortOrder());
		assertEquals("Love", AppSettings.getInstance(activity).getDefaultPackName());
		settle();
		assertEquals(null, activity.findViewById(R.id.category_listview));
	}

	@Test
	public void returningFromTheEditorShowsTheDefaultCategory() throws Exception {
		AppSettings settings = AppSettings.getInstance(activity);
		// picked in the editor, which has not stored its pack yet
		settings.setDefaultPackName("Stickers");
		backFromEditor();
		assertTrue(TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return packs.getChildCount() > 0 && title(0).equals("Lion");
			}
		}));
		// The Stickers category has five packs, with Lion first.
		assertEquals(5, packs.getAdapter().getCount());
		// stored since the launch, with a row fewer
		settings.setDefaultPackName("Smileys");
		backFromEditor();
		// After the second return, the list is laid out again and the looper idled so that row 0
		// reads Yellow.
		packs.requestLayout();
		settle();
		assertEquals("Yellow", title(0));
	}

	@Test
	public void closedScreensLeaveNoObserverInTheRegistry() {
		ActivityController<CustomSmileyActivity> editor = Robolectric.buildActivity(CustomSmileyActivity.class).setup();
		// The open editor and the main screen each register one observer; destroying both must
		// remove both.
		assertEquals(2, SmileyRegistry.getInstance().getObservers().size());
		editor.pause().stop().destroy();
		controller.pause().stop().destroy();
		assertTrue(SmileyRegistry.getInstance().getObservers().isEmpty());
	}

	@Test
	public void sharingUnlockedSmileyWritesPngAndSendsItToDestination() throws Exception {
		ListView smileys = openPack(0);
		// Colour 0 has alpha 0, so the pack dialog's window has a transparent background.
		assertEquals(0, ((ColorDrawable) shadowOf(ShadowDialog.getLatestDialog().getWindow()).getBackgroundDrawable()).getColor());
		smileys.getChildAt(0).findViewById(R.id.smiley_imageview).performClick();
		// An unlocked smiley shares at once on a click, with no offer in between.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.whatsapp", sent.getPackage());
		File png = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(".Share_", png.getParentFile().getName());
		assertEquals("FancySmileyPack", png.getParentFile().getParentFile().getName());
		assertNotNull(BitmapFactory.decodeFile(png.getPath()));
		assertEquals(1, activity.getSharedPreferences("Preference_file", 0).getInt("shareCount", 0));
	}

	@Test
	public void lockedSmileyOffersPurchaseThatUnlocksNothing() throws Exception {
		ListView smileys = openPack(3);
		// In the locked Text pack the edit image view is visible, and clicking it opens the pack
		// preview offer.
		View lock = smileys.getChildAt(0).findViewById(R.id.edit_imageview);
		assertEquals(View.VISIBLE, lock.getVisibility());
		lock.performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer instanceof PackPreviewDialog);
		assertEquals(0, ((ColorDrawable) shadowOf(offer.getWindow()).getBackgroundDrawable()).getColor());
		// Tapping the first purchase option closes the offer but stores neither the pack's text001
		// flag nor isPurchased.
		offer.findViewById(R.id.relativeLayoutIAP_Pack1).performClick();
		assertFalse(offer.isShowing());
		assertFalse(activity.getSharedPreferences("Preference_file", 0).getBoolean("text001", false));
		assertFalse(activity.getSharedPreferences("Preference_file", 0).contains("isPurchased"));
	}

	@Test
	public void widgetSwitchStopsServiceThenAsksForUsageAccess() {
		activity.findViewById(R.id.start).performClick();
		settle();
		// The widget layout is looked up only after start has been clicked and the looper idled.
		View widget = activity.findViewById(R.id.float_widget_layout);
		widget.performClick();
		// The first click turns the floating widget off: it stops the icon service and stores
		// floating_widget as false.
		assertEquals(AppIconService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertFalse(activity.getSharedPreferences("Preference_file", 0).getBoolean("floating_widget", true));
		AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		// With usage-stats access set to ignored, the next click opens the security settings
		// dialog and leaves the switch unselected instead of turning the widget back on.
		shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(),
				AppOpsManager.MODE_IGNORED);
		widget.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SecuritySettingsDialog);
		assertFalse(activity.findViewById(R.id.floating_widget_switch).isSelected());
	}

	@Test
	public void backWithReviewCountReachedShowsReviewDialog() {
		// A stored review count of 1 makes back show the review dialog instead of finishing; its
		// button marks ReviewDone, starts a view intent, then finishes.
		activity.getSharedPreferences("Review_pref_data", 0).edit().putInt("count", 1).commit();
		activity.onBackPressed();
		Dialog review = ShadowDialog.getLatestDialog();
		assertTrue(review.isShowing());
		assertFalse(activity.isFinishing());
		review.findViewById(R.id.tv_review_grrd).performClick();
		assertTrue(activity.getSharedPreferences("Review_pref_data", 0).getBoolean("ReviewDone", false));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}
}
