/*
 * Runs the main smiley screen and answers the ad controller's lock queries and unlock callbacks.
 * On launch it syncs AppSettings with the settings backup, builds a Catalog from three offer
 * configs, and hands it to AdController with a flag for the first launch of the day. It then locks
 * again any timed unlocks that have expired, starts the floating widget service when allowed, and
 * installs the SmileyPackFragment. Unlock state lives in two preference files: "Preference_file"
 * holds a boolean per smiley name plus the widget flag and last launch date, and
 * "Pref_incentivised" holds each unlock's expiry time in milliseconds. unlockSmileys records the
 * latest unlock in pendingSmiley and pendingDays, which onUnlockComplete reads to show the
 * congratulation message before notifying registry observers.
 */
package com.landenor.fancysmileypack;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.abc.AnalyticsHelper;
import com.lanvanex.AdController;
import com.lanvanex.core.AdConfig;
import com.lanvanex.core.AdItem;
import com.lanvanex.core.Catalog;
import com.landenor.fancysmileypack.dialog.SecuritySettingsDialog;
import com.landenor.fancysmileypack.editor.CategoryListener;
import com.landenor.fancysmileypack.editor.SmileyPackFragment;
import com.landenor.fancysmileypack.registry.SmileyRegistry;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.review.DismissListener;
import com.landenor.fancysmileypack.review.FlurryTracker;
import com.landenor.fancysmileypack.review.ReviewUtils;
import com.landenor.fancysmileypack.review.SmileyLockHelper;
import com.landenor.fancysmileypack.service.AppIconService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends BillingActivity implements AdConfig,
		CategoryListener, DismissListener {

	/**
	 * Created in setupSubCategoryFragment near the end of onCreate; showUnlockMessage checks it
	 * for null, while onResume, onBackPressed and the drawer calls expect it to be set.
	 */
	private SmileyPackFragment subCategoryFragment;
	/**
	 * Built once in onCreate; hasLockedInCategory reads its per-category tuple configs through
	 * getConfig.
	 */
	private Catalog catalog;
	/**
	 * The shared AppSettings instance; expireUnlocks and unlockSmiley keep its favorites in step
	 * with the unlock flags, and onCategorySelected stores the chosen sort order and pack name
	 * here.
	 */
	private AppSettings displayPrefs;
	/**
	 * Day count of the latest tuple with a non-zero flag that unlockSmiley saw, -1 for lifetime;
	 * it is set even when that tuple unlocks nothing.
	 */
	private int pendingDays;
	/**
	 * Name of the last smiley that unlockSmiley actually unlocked; it stays null until one is, and
	 * showUnlockMessage expects a non-null name.
	 */
	private String pendingSmiley;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.init(this, null);
		hideActionBar();
		setContentView(R.layout.activity_main);
		displayPrefs = AppSettings.getInstance(this);
		// The backup is read or written before expireUnlocks runs, because expireUnlocks checks
		// and edits the favorites in displayPrefs. The version check comes first, so only the
		// launch of a new version writes it.
		AppUtil.checkAppUpdate(this);
		if (AppUtil.isUpdatePending(this)) {
			AppUtil.writeDriveBackup(displayPrefs, this);
		} else {
			AppSettings backupSettings = AppUtil.readDriveBackup(this);
			displayPrefs.copyFrom(backupSettings);
		}
		AdController.checkForUpdate(this);
		// Each config: two "days:name:flag" tuple lists and the offer texts,
		// all separated by "|".
		catalog = new Catalog(
				3,
				"30:text001:1#30:panda001:1#30:piggy001:1#30:indian001:0#30:lion001:0#30:puppy001:0#30:teddy001:0#30:love001:0#30:couple001:0#30:heart001:0#30:valentine001:0#30:food001:0"
						+ "|"
						+ "-1:text001:1#-1:panda001:1#-1:piggy001:1#-1:indian001:0#-1:lion001:0#-1:puppy001:0#-1:teddy001:0#-1:love001:0#-1:couple001:0#-1:heart001:0#-1:valentine001:0#-1:food001:0"
						+ "|"
						+ "Get Premium Smiley's\u200b FREE!"
						+ "|"
						+ "Get Premium Smiley's FREE!"
						+ "|"
						+ "Download Now & Get \u200ba Surprise Premium Smiley's category FREE for 30 Days\u200b\u200b."
						+ "|"
						+ " & Get \u200bSurprise Smiley's Category \u200bFREE\u200b for Lifetime\u200b."
						+ "|"
						+ "Thank You for downloading \nAPP_NAME \nYou just got a Premium Smiley category for 30 Days."
						+ "|"
						+ "Thank You for downloading \nAPP_NAME and completing the ACTION. \nYou got\u200b one Premium Smiley's category for Lifetime\u200b!",
				"20:teddy001:1#20:lion001:1#20:text001:0#20:panda001:0#20:piggy001:0#20:indian001:0#20:puppy001:0#20:love001:0#20:couple001:0#20:heart001:0#20:valentine001:0#20:food001:0"
						+ "|"
						+ "20:puppy001:1#20:text001:0#20:panda001:0#20:piggy001:0#20:indian001:0#20:lion001:0#20:teddy001:0#20:love001:0#20:couple001:0#20:heart001:0#20:valentine001:0#20:food001:0"
						+ "|"
						+ "Get Premium Smiley's\u200b FREE!"
						+ "|"
						+ "Get Premium Smiley's FREE!"
						+ "|"
						+ "Download Now & Get a Surprise Premium Smiley category for 20 Days."
						+ "|"
						+ " & Get Puppy Smiley's FREE for 20 Days\u200b."
						+ "|"
						+ "Thank You for downloading \nAPP_NAME \nYou just got a Premium Smiley for 20 Days."
						+ "|"
						+ "Thank You for downloading \nAPP_NAME and completing the ACTION. \nYou Got Puppy Smiley for 20 Days!",
				"20:food001:1#20:text001:0#20:panda001:0#20:piggy001:0#20:indian001:0#20:lion001:0#20:puppy001:0#20:teddy001:0#20:love001:0#20:couple001:0#20:heart001:0#20:valentine001:0"
						+ "|"
						+ "-1:food001:1#-1:text001:0#-1:panda001:0#-1:piggy001:0#-1:indian001:0#-1:lion001:0#-1:puppy001:0#-1:teddy001:0#-1:love001:0#-1:couple001:0#-1:heart001:0#-1:valentine001:0"
						+ "|"
						+ "Get Premium Smiley's\u200b FREE!"
						+ "|"
						+ "Get Premium Smiley's FREE!"
						+ "|"
						+ "Download Now & Get Food Special Smiley Category FREE for 20 Days."
						+ "|"
						+ " & Get Food Special Category FREE for Lifetime."
						+ "|"
						+ "Thank You for downloading \nAPP_NAME \nYou just got food category for 20 Days."
						+ "|"
						+ "Thank You for downloading \nAPP_NAME and completing the ACTION. \nYou got\u200b Food Special Category for Lifetime\u200b!",
				2, 30);
		// Preference_file is shared by the widget flag, the launch date and the per-smiley unlock
		// flags that expireUnlocks and unlockSmiley write.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"Preference_file", MODE_PRIVATE);
		// Defaults to an empty string, which never equals a formatted date, so the first launch
		// always counts as a new day.
		String lastDate = sharedPreferences.getString("last_launch_date",
				"");
		boolean isNewDay;
		// Dates are compared as yyyy/MM/dd text built with Locale.US, so only the calendar day
		// matters, not the time; any launch on a different day than the stored one sets isNewDay.
		if (!lastDate.equals(new SimpleDateFormat("yyyy/MM/dd",
				Locale.US).format(new Date()))) {
			isNewDay = true;
		} else {
			isNewDay = false;
		}
		// AdController gets isNewDay before today's date is saved at the end of onCreate, so
		// within one day only the first onCreate that runs to the end passes true.
		AdController.show(this, this, catalog, isNewDay,
				android.R.style.Theme_Translucent_NoTitleBar, true);
		FlurryTracker.start(this);
		expireUnlocks();
		// The widget service may start only on SDK 21 or lower, or when usage-stats permission is
		// granted. Otherwise the preference is forced off.
		if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && AppUtil.hasUsageStatsPermission(this))
				|| Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
			// Defaults to true, so on an eligible device the widget service starts unless false
			// was stored.
			if (sharedPreferences.getBoolean("floating_widget", true)) {
				toggleFloatingWidget();
			}
		} else {
			sharedPreferences.edit()
					.putBoolean("floating_widget", false).commit();
		}
		setupSubCategoryFragment();
		// Today's date is written only on a new day, since on any other launch the stored value
		// already matches.
		if (isNewDay) {
			sharedPreferences
					.edit()
					.putString(
							"last_launch_date",
							new SimpleDateFormat("yyyy/MM/dd",
									Locale.US).format(new Date())).commit();
		}
	}

	// Locks again every timed unlock whose expiry time has passed; -1 marks a
	// lifetime unlock.
	private void expireUnlocks() {
		// Pref_incentivised maps each smiley name to its expiry time in ms, to 0 after it has
		// expired, or to -1 for a lifetime unlock.
		SharedPreferences incentivizedPrefs = getSharedPreferences(
				"Pref_incentivised", MODE_PRIVATE);
		SharedPreferences preferences = getSharedPreferences(
				"Preference_file", MODE_PRIVATE);
		// The fallback of now plus one day (86,400,000 ms) makes a missing key read as not yet
		// expired, so smileys never unlocked are skipped. A stored -1 passes this time test
		// because now is past -1, and the inner check stops it. Only names still in favorites are
		// handled, so an entry already expired, whose favorite was removed, is not processed
		// again.
		if (System.currentTimeMillis() >= incentivizedPrefs.getLong(
				"text001", System.currentTimeMillis() + 86400000L)
				&& displayPrefs.isFavorite("text001")) {
			// Example: an expiry T stored by unlockSmiley and a current time past T give flag
			// false, expiry 0 and the favorite removed, so the smiley reads as locked again.
			if (incentivizedPrefs.getLong("text001",
					System.currentTimeMillis() + 86400000L) != -1L) {
				preferences.edit().putBoolean("text001", false)
						.commit();
				incentivizedPrefs.edit().putLong("text001", 0).commit();
				displayPrefs.removeFavorite("text001");
			}
		}
		// The same steps repeat for each of the seven names; a name that unlockSmiley learns to
		// unlock needs its own block here too, or its timed unlock never expires.
		if (System.currentTimeMillis() >= incentivizedPrefs.getLong(
				"teddy001", System.currentTimeMillis() + 86400000L)
				&& displayPrefs.isFavorite("teddy001")) {
			if (incentivizedPrefs.getLong("teddy001",
					System.currentTimeMillis() + 86400000L) != -1L) {
				preferences.edit().putBoolean("teddy001", false)
						.commit();
				incentivizedPrefs.edit().putLong("teddy001", 0)
						.commit();
				displayPrefs.removeFavorite("teddy001");
			}
		}
		if (System.currentTimeMillis() >= incentivizedPrefs.getLong(
				"puppy001", System.currentTimeMillis() + 86400000L)
				&& displayPrefs.isFavorite("puppy001")) {
			if (incentivizedPrefs.getLong("puppy001",
					System.currentTimeMillis() + 86400000L) != -1L) {
				preferences.edit().putBoolean("puppy001", false)
						.commit();
				incentivizedPrefs.edit().putLong("puppy001", 0)
						.commit();
				displayPrefs.removeFavorite("puppy001");
			}
		}
		if (System.currentTimeMillis() >= incentivizedPrefs.getLong(
				"food001", System.currentTimeMillis() + 86400000L)
				&& displayPrefs.isFavorite("food001")) {
			if (incentivizedPrefs.getLong("food001",
					System.currentTimeMillis() + 86400000L) != -1L) {
				preferences.edit().putBoolean("food001", false)
						.commit();
				incentivizedPrefs.edit().putLong("food001", 0)
						.commit();
				displayPrefs.removeFavorite("food001");
			}
		}
		if (System.currentTimeMillis() >= incentivizedPrefs.getLong(
				"panda001", System.currentTimeMillis() + 86400000L)
				&& displayPrefs.isFavorite("panda001")) {
			if (incentivizedPrefs.getLong("panda001",
					System.currentTimeMillis() + 86400000L) != -1L) {
				preferences.edit().putBoolean("panda001", false)
						.commit();
				incentivizedPrefs.edit().putLong("panda001", 0)
						.commit();
				displayPrefs.removeFavorite("panda001");
			}
		}
		if (System.currentTimeMillis() >= incentivizedPrefs.getLong(
				"piggy001", System.currentTimeMillis() + 86400000L)
				&& displayPrefs.isFavorite("piggy001")) {
			if (incentivizedPrefs.getLong("piggy001",
					System.currentTimeMillis() + 86400000L) != -1L) {
				preferences.edit().putBoolean("piggy001", false)
						.commit();
				incentivizedPrefs.edit()
						.putLong("piggy001", 0).commit();
				displayPrefs.removeFavorite("piggy001");
			}
		}
		if (System.currentTimeMillis() >= incentivizedPrefs.getLong(
				"lion001", System.currentTimeMillis() + 86400000L)
				&& displayPrefs.isFavorite("lion001")) {
			if (incentivizedPrefs.getLong("lion001",
					System.currentTimeMillis() + 86400000L) != -1L) {
				preferences.edit().putBoolean("lion001", false).commit();
				incentivizedPrefs.edit().putLong("lion001", 0).commit();
				displayPrefs.removeFavorite("lion001");
			}
		}
		// The backup is written after all checks so it holds the favorites removed above.
		AppUtil.writeDriveBackup(displayPrefs, this);
	}

	private void hideActionBar() {
		getSupportActionBar().hide();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this activity for ad callbacks each time it becomes visible; onStop ends the
		// show with endShow.
		AdController.setListener(this);
		AdController.beginShow(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad path runs only when both flags are set and clears both, so it fires once per
		// change; any other resume offers the rating prompt instead.
		if (subCategoryFragment.favoritesChanged && AppUtil.ratingPromptEnabled) {
			AdController.resume(this);
			subCategoryFragment.favoritesChanged = false;
			AppUtil.ratingPromptEnabled = false;
		} else {
			AppUtil.maybePromptRating(this);
		}
	}

	@Override
	public void onCategorySelected(int order, String symbolName) {
		// Every home category name that contains symbolName as a substring is logged, so one
		// selection can log more than one event.
		String[] homeCategoryNames = getResources().getStringArray(
				R.array.home_category_names);
		for (String name : homeCategoryNames) {
			if (name.contains(symbolName)) {
				FlurryTracker.logEvent(name);
			}
		}
		// Picking the order that is already current only closes the drawer; otherwise the pack is
		// loaded first and then the order and default pack name are stored.
		if (displayPrefs.getSortOrder() == order) {
			subCategoryFragment.closeDrawer();
		} else {
			subCategoryFragment.loadPack(symbolName);
			displayPrefs.setSortOrder(order);
			displayPrefs.setDefaultPackName(symbolName);
		}
	}

	public void showPremiumDialog() {
		subCategoryFragment.closeDrawer();
		SecuritySettingsDialog dialog = new SecuritySettingsDialog(this);
		dialog.show();
	}

	/**
	 * Re-reads the widget flag; onCreate calls this only when that flag is true, so from there it
	 * always starts AppIconService.
	 */
	private void toggleFloatingWidget() {
		SharedPreferences settings = getSharedPreferences("Preference_file",
				MODE_PRIVATE);
		boolean shouldShow = settings.getBoolean("floating_widget", true);
		if (shouldShow) {
			startService(new Intent(this, AppIconService.class));
		} else {
			stopService(new Intent(this, AppIconService.class));
		}
	}

	private void setupSubCategoryFragment() {
		subCategoryFragment = new SmileyPackFragment();
		// The fragment replaces whatever is in rootLayout under tag SUB_CATEGORY_CONTAINER; commit
		// only schedules the change, so the fragment's view does not yet exist when this returns.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.rootLayout, subCategoryFragment, "SUB_CATEGORY_CONTAINER")
				.commit();
	}

	@Override
	protected void onPause() {
		// The current settings are backed up on every pause, so the next launch without a pending
		// update reads them back in onCreate.
		AppUtil.writeDriveBackup(AppSettings.getInstance(this), this);
		super.onPause();
		AdController.start();
	}

	@Override
	public void onBackPressed() {
		// When hideDrawer returns true the press ends there; otherwise the review dialog opens, or
		// the activity logs the event and finishes at once.
		if (!subCategoryFragment.hideDrawer()) {
			if (ReviewUtils.shouldShowReviewPrompt(this, 2, true)) {
				// 6352 is the only id that onCreateDialog turns into a dialog, the review dialog.
				showDialog(6352);
			} else {
				FlurryTracker.logEvent("Action_Main_Back_Press");
				finish();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with beginShow in onStart.
		AdController.endShow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with FlurryTracker.start and the AdController setup in onCreate.
		FlurryTracker.end();
		AdController.stop();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Any id other than 6352 yields null.
		switch (id) {
		case 6352:
			dialog = ReviewUtils.createReviewDialog(this, this);
			break;
		}
		return dialog;
	}

	@Override
	public void onDismiss() {
		// On the review path onBackPressed does not call finish; this callback is the other place
		// in this class that does.
		finish();
	}

	// True if a smiley flagged in the category's "days:name:flag" tuples is
	// still locked.
	private boolean hasLockedInCategory(int categoryId) {
		// Each '#'-separated tuple must have three ':'-separated parts with an integer third part,
		// or the indexing or Integer.valueOf throws.
		String config = catalog.getConfig(categoryId);
		String[] tuples = config.split("#");
		boolean result = true;
		for (String s : tuples) {
			String[] segments = s.split(":");
			// Only tuples with flag 1 are checked. For example, '20:teddy001:1' splits into [20,
			// teddy001, 1] and returns true if isTeddyUnlocked is false. Names outside the seven
			// listed, such as indian001, never count as locked.
			switch (Integer.valueOf(segments[2])) {
			case 1:
				if ((segments[1]
						.equals("text001") && !SmileyLockHelper
						.isTextUnlocked(this))
						|| (segments[1]
								.equals("panda001") && !SmileyLockHelper
								.isPandaUnlocked(this))
						|| (segments[1]
								.equals("piggy001") && !SmileyLockHelper
								.isPiggyUnlocked(this))
						|| (segments[1]
								.equals("lion001") && !SmileyLockHelper
								.isLionUnlocked(this))
						|| (segments[1]
								.equals("teddy001") && !SmileyLockHelper
								.isTeddyUnlocked(this))
						|| (segments[1]
								.equals("puppy001") && !SmileyLockHelper
								.isPuppyUnlocked(this))
						|| (segments[1]
								.equals("food001") && !SmileyLockHelper
								.isFoodUnlocked(this))) {
					return result;
				}
				break;
			default:
				break;
			}
		}
		// Reached when every flag-1 tuple with a listed name is unlocked, or when no tuple has
		// flag 1.
		return false;
	}

	@Override
	public boolean isCategoryOneLocked() {
		return hasLockedInCategory(1);
	}

	@Override
	public boolean markAllPurchased() {
		// Asks hasLockedInCategory about config 2; true means a flagged smiley in it is still
		// locked.
		return hasLockedInCategory(2);
	}

	@Override
	public boolean isCategoryThreeLocked() {
		return hasLockedInCategory(3);
	}

	@Override
	public boolean isExtraLocked() {
		return false;
	}

	@Override
	public void onAdRewarded(String[] rewards, AdItem ad, boolean isTapMode) {
	}

	@Override
	public void unlockSmileys(String[] unlockConfigs) {
		// Each config gives at most one unlock: its tuples are tried in order and the loop stops
		// at the first that unlocks. For example, '20:teddy001:1#20:lion001:1' unlocks teddy if it
		// is locked, and tries lion only when teddy was already unlocked.
		for (String config : unlockConfigs) {
			String[] tuples = config.split("#");

			for (String tuple : tuples) {
				if (unlockSmiley(tuple)) {
					break;
				}
			}
		}
	}

	// Unlocks the smiley of a "days:name:flag" tuple; days of -1 means
	// lifetime.
	private boolean unlockSmiley(String tuple) {
		String[] segments = tuple.split(":");
		// unlocDay holds the third part, the flag, not the day count; a flag of 0 makes the method
		// return false at once without touching pendingDays or any preference.
		int unlocDay = Integer.valueOf(segments[2]);
		if (unlocDay != 0) {
			// Set before any name check, so pendingDays changes even when this tuple unlocks
			// nothing.
			pendingDays = Integer.valueOf(segments[0]);
			SharedPreferences preferences = getSharedPreferences(
					"Preference_file", MODE_PRIVATE);
			SharedPreferences incentivizedPrefs = getSharedPreferences(
					"Pref_incentivised", MODE_PRIVATE);
			boolean bought = false;
			switch (pendingDays) {
			case -1:
				if (displayPrefs.isFavorite(segments[1])) {
					preferences.edit()
							.putBoolean(segments[1],
									true).commit();
					incentivizedPrefs.edit()
							.putLong(segments[1],
									-1L).commit();
					displayPrefs.addFavorite(segments[1]);
					pendingSmiley = segments[1];
					bought = true;
				}
				break;
			default:
				break;
			}
			// Each unlock writes a true flag to Preference_file and an expiry time to
			// Pref_incentivised: now plus the days, or -1 for days -1 (set below), which
			// expireUnlocks never locks again. The int days are multiplied by a long, so there is no
			// int overflow: 20 days adds 1,728,000,000 ms to now. A smiley that is already unlocked
			// is left as it is.
			if (segments[1].equals("text001")
					&& !SmileyLockHelper.isTextUnlocked(this)) {
				preferences.edit().putBoolean("text001", true).commit();
				incentivizedPrefs.edit()
						.putLong("text001",
								System.currentTimeMillis() + pendingDays
										* 86400000L).commit();
				pendingSmiley = segments[1];
				bought = true;
			} else if (segments[1]
					.equals("teddy001")
					&& !SmileyLockHelper.isTeddyUnlocked(this)) {
				preferences.edit().putBoolean("teddy001", true)
						.commit();
				incentivizedPrefs
						.edit()
						.putLong("teddy001",
								System.currentTimeMillis() + pendingDays
										* 86400000L).commit();
				pendingSmiley = segments[1];
				bought = true;
			} else if (segments[1]
					.equals("puppy001")
					&& !SmileyLockHelper.isPuppyUnlocked(this)) {
				preferences.edit().putBoolean("puppy001", true)
						.commit();
				incentivizedPrefs
						.edit()
						.putLong("puppy001",
								System.currentTimeMillis() + pendingDays
										* 86400000L).commit();
				pendingSmiley = segments[1];
				bought = true;
			} else if (segments[1]
					.equals("food001")
					&& !SmileyLockHelper.isFoodUnlocked(this)) {
				preferences.edit().putBoolean("food001", true)
						.commit();
				incentivizedPrefs
						.edit()
						.putLong("food001",
								System.currentTimeMillis() + pendingDays
										* 86400000L).commit();
				pendingSmiley = segments[1];
				bought = true;
			} else if (segments[1]
					.equals("panda001")
					&& !SmileyLockHelper.isPandaUnlocked(this)) {
				preferences.edit().putBoolean("panda001", true)
						.commit();
				incentivizedPrefs
						.edit()
						.putLong("panda001",
								System.currentTimeMillis() + pendingDays
										* 86400000L).commit();
				pendingSmiley = segments[1];
				bought = true;
			} else if (segments[1]
					.equals("piggy001")
					&& !SmileyLockHelper.isPiggyUnlocked(this)) {
				preferences.edit().putBoolean("piggy001", true)
						.commit();
				incentivizedPrefs
						.edit()
						.putLong("piggy001",
								System.currentTimeMillis() + pendingDays
										* 86400000L).commit();
				pendingSmiley = segments[1];
				bought = true;
			} else if (segments[1]
					.equals("lion001")
					&& !SmileyLockHelper.isLionUnlocked(this)) {
				preferences.edit().putBoolean("lion001", true)
						.commit();
				incentivizedPrefs
						.edit()
						.putLong("lion001",
								System.currentTimeMillis() + pendingDays
										* 86400000L).commit();
				pendingSmiley = segments[1];
				bought = true;
			}
			if (bought) {
				// For days -1 the branch above first stores now minus one day; this line replaces
				// it with -1. Example: '-1:food001:1' with food locked stores now - 86,400,000 and
				// then -1.
				if (pendingDays == -1) {
					incentivizedPrefs.edit().putLong(segments[1], -1L).commit();
				}
				// expireUnlocks only acts on names found by isFavorite, so without this favorite a
				// timed unlock would never be locked again.
				displayPrefs.addFavorite(segments[1]);
			}
			// True stops unlockSmileys from trying the rest of this config's tuples.
			return bought;
		}
		return false;
	}

	@Override
	public void onUnlockFailed() {
	}

	@Override
	public void onUnlockComplete() {
		// Shows the message for the pendingSmiley and pendingDays left by the latest unlockSmileys
		// call.
		notifyUnlockListeners();
	}

	public void notifyUnlockListeners() {
		// The registry's observer list may be null, in which case only the message is shown.
		ArrayList<Callback> observers = SmileyRegistry.getInstance()
				.getObservers();
		showUnlockMessage(pendingSmiley, pendingDays);
		if (observers != null) {
			for (Callback observer : observers) {
				observer.onComplete();
			}
		}
	}

	public void showUnlockMessage(String name, int days) {
		// Nothing is shown before setupSubCategoryFragment has created the fragment.
		if (subCategoryFragment != null) {
			// Example: 'puppy001' with days 20 splits on '001' into PUPPY, giving congrats + '
			// PUPPY ' + unlocked + ' 20 Days.' with two zero-width spaces before the period; days
			// -1 ends in ' Lifetime.' instead.
			String[] split = name.split("001");
			String shortName = split[0].toUpperCase();
			String message = getString(R.string.congrats) + " " + shortName
					+ " " + getString(R.string.unlocked);
			if (days == -1) {
				message += " Lifetime.";
			} else {
				message += " " + days + " Days\u200b\u200b.";

			}
			subCategoryFragment.showLabel(message);
		}
	}

	@Override
	public void onAdOpened(AdItem ad) {

	}

	@Override
	public void onAdClosed(AdItem ad) {

	}

	@Override
	public void onAdFailed(AdItem item) {

	}

}
