/*
 * Hosts the side menu: a floating-widget toggle, a rewarded-video unlock banner and a category
 * list. Row taps arrive through onClick(int), which either forwards a category to the host's
 * CategoryListener or runs a share, feedback, rate or store action. The toggle stores a
 * floating_widget flag and starts or stops AppIconService. The banner depends on shared fields:
 * onAvailabilityChanged calls findLockedPack, which records selectedPack and selectedDays. Tapping
 * the banner shows the video, and onAdClosed then uses those fields to unlock that pack for that
 * many days and to notify SmileyRegistry observers.
 */
package com.landenor.fancysmileypack.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.abc.AnalyticsHelper;
import com.lanvanex.AdController;
import com.lanvanex.b.a.fullscreen.AdCallback;
import com.landenor.fancysmileypack.Callback;
import com.landenor.fancysmileypack.CustomSmileyActivity;
import com.landenor.fancysmileypack.MainActivity;
import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.adapter.CategoryAdapter;
import com.landenor.fancysmileypack.adapter.StatusListener;
import com.landenor.fancysmileypack.registry.SmileyRegistry;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.review.FlurryTracker;
import com.landenor.fancysmileypack.review.ReviewUtils;
import com.landenor.fancysmileypack.review.SmileyLockHelper;
import com.landenor.fancysmileypack.service.AppIconService;

import java.util.ArrayList;

public class CategoryContainerFragment extends Fragment implements
		View.OnClickListener, AdCallback, StatusListener {

    /**
     * Rewarded-video banner. After creation, its visibility changes only inside the Runnable
     * posted by onAvailabilityChanged.
     */
    LinearLayout container;
    private CategoryListener listener;
    private AppSettings packStore;
    /**
     * Pack id and day count chosen by the last findLockedPack that found a locked pack. unlockPack
     * and onAdClosed read both after the ad closes.
     */
    private String selectedPack;
    private int selectedDays;
    // Entries of the form "days:packId", separated by '#'
    private final String packList = "30:text001#30:panda001#30:piggy001#20:teddy001#20:lion001#20:puppy001#20:food001";
    private CategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LinearLayout frame = (LinearLayout) inflater.inflate(
                R.layout.category_container_layout, container, false);

        LinearLayout widget = (LinearLayout) frame
                .findViewById(R.id.float_widget_layout);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widget
                .getLayoutParams();
        // The widget row spans 75% of the screen width, for example 810 px on a 1080 px wide
        // display.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        widget.setLayoutParams(params);

        SharedPreferences pref = getActivity().getSharedPreferences(
                "Preference_file", Context.MODE_PRIVATE);
        ImageView widgetSwitch = (ImageView) frame
                .findViewById(R.id.floating_widget_switch);
        // The default is true, so the switch shows as on until the user turns it off.
        // onClick(View) reads the flag with the same default.
        if (pref.getBoolean("floating_widget", true)) {
            widgetSwitch.setSelected(true);
        } else {
            widgetSwitch.setSelected(false);
        }
        widget.setOnClickListener(this);

        this.container = (LinearLayout) frame
                .findViewById(R.id.incentivised_content_layout);
        // Reads the widget's params again and applies the same 75% width to the banner, so both
        // rows line up.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) widget
                .getLayoutParams();
        params2.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        this.container.setLayoutParams(params2);

        this.container.setOnClickListener(this);
        // Stays hidden until onAvailabilityChanged reports a video and findLockedPack finds a locked
        // pack.
        this.container.setVisibility(View.GONE);
        // Registered after container is assigned, because onAvailabilityChanged posts to it.
        AdController.setListener(this);
        initList(frame);
        return frame;

    }

    private void initList(LinearLayout frame) {

        ListView listview = (ListView) frame
                .findViewById(R.id.category_listview);
        // Passes this fragment, which implements StatusListener, to the adapter.
        adapter = new CategoryAdapter(getActivity(), this);
        AppSettings settings = AppSettings.getInstance(getActivity());
        // Highlights the row stored as the sort order. onClick(int) falls back to the same value.
        adapter.setSelected(settings.getSortOrder());

        listview.setAdapter(adapter);

    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CategoryListener) activity;
        } catch (ClassCastException e) {
            // Host activity does not listen for category selection
        }
    }

    @Override
    public void onClick(int position) {

        // Only rows before the last four keep a highlight. With 10 rows, taps on positions 0 to 5
        // become selected, while a tap on 6 to 9 runs its action and restores the saved sort-order
        // highlight.
        if (position < adapter.getCount() - 4) {
            adapter.setSelected(position);
        } else {
            AppSettings settings = AppSettings.getInstance(getActivity());
            adapter.setSelected(settings.getSortOrder());
        }

        // Titles are compared ignoring case. The first four branches pass a fixed spelling to the
        // host, and a title that matches no branch does nothing beyond the highlight change.
        String category = adapter.getTitle(position);
        if (category.equalsIgnoreCase("Love")) {
            listener.onCategorySelected(position, "Love");
        } else if (category.equalsIgnoreCase("Smileys")) {
            listener.onCategorySelected(position, "Smileys");
        } else if (category.equalsIgnoreCase("Emotions")) {
            listener.onCategorySelected(position, "Emotions");
        } else if (category.equalsIgnoreCase("Stickers")) {
            listener.onCategorySelected(position, "Stickers");
        } else if (category.equalsIgnoreCase("Share")) {

            FlurryTracker.logEvent("Action_app_Share");
            String shareTitle = "Share Via";

            String shareSubject = "Hey! check this out!" + "\n" + "I have been using "
                    + "\"" + "FancySmileyPack" + "\"" + " from quite sometime. It's a cool app and I think you might like it." + "\n"
                    + "Just try it once:";

            // Hands the message text and the chooser title Share Via to the analytics helper's
            // share call.
            AnalyticsHelper.shareText(getActivity(), new String[]{shareSubject}, shareTitle, null, 2);
        } else if (category.equalsIgnoreCase("Feedback")) {

            FlurryTracker.logEvent("Action_app_Feedback");
            ReviewUtils.sendFeedbackEmail(getActivity(),
                    "feedback@mail.example", "FancySmileyPack");

        } else if (category.equalsIgnoreCase("Rate Us")) {

            FlurryTracker.logEvent("Action_app_Like");
            ReviewUtils.openMarket(getActivity());

        } else if (category.equalsIgnoreCase("More Apps")) {

            FlurryTracker.logEvent("Action_More_Apps");
            ReviewUtils.openStorePage(getActivity(), "SampleDeveloper");

        }
    }

    @Override
    public void onClick(View v) {
        // The widget row and the banner both use this fragment as their click listener. Any other
        // id falls through without action.
        switch (v.getId()) {
            case R.id.float_widget_layout:
                ImageView widgetSwitch = (ImageView) getView().findViewById(
                        R.id.floating_widget_switch);
                SharedPreferences pref = getActivity().getSharedPreferences(
                        "Preference_file", Context.MODE_PRIVATE);
                // Reads the current state from preferences rather than from the switch view, then
                // updates the view to match the stored flag.
                if (pref.getBoolean("floating_widget", true)) {
                    widgetSwitch.setSelected(false);
                    // commit writes synchronously, so the flag is stored before the service is
                    // stopped.
                    pref.edit()
                            .putBoolean("floating_widget", false)
                            .commit();
                    Intent service = new Intent(getActivity(),
                            AppIconService.class);
                    getActivity().stopService(service);
                } else {

                    // Above Lollipop, if the usage-stats permission is missing, the tap goes to the
                    // host activity. The break then leaves the switch off and does not start the
                    // service.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        // The check is strictly above LOLLIPOP, so it applies from API 22 up. On
                        // API 21 the service starts without it.
                        if (!AppUtil.hasUsageStatsPermission(getActivity())) {
                            FragmentActivity activity = getActivity();
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).showPremiumDialog();
                            } else if (activity instanceof CustomSmileyActivity) {
                                ((CustomSmileyActivity) activity).showSecuritySettingsDialog();
                            }
                            break;
                        }
                    }

                    widgetSwitch.setSelected(true);
                    pref.edit().putBoolean("floating_widget", true)
                            .commit();
                    Intent service = new Intent(getActivity(),
                            AppIconService.class);
                    getActivity().startService(service);
                }
                break;
            case R.id.incentivised_content_layout:
                // The outcome comes back later through onAdClosed, which unlocks the pack that
                // findLockedPack chose.
                AdController.showRewardedVideo(getActivity());
                break;
        }

    }

    /**
     * Runs unlockPack first, so the preferences are written before the registry observers are
     * notified. A MainActivity host then shows a message built from the pack and day count.
     */
    @Override
    public void onAdClosed() {
        System.out.println("CategoryContainerFragment.onAdClosed()");

        unlockPack();
        ArrayList<Callback> observers = SmileyRegistry.getInstance().getObservers();
        if (null != observers) {
            for (Callback observer : observers) {
                observer.onComplete();
            }
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showUnlockMessage(selectedPack,
                    selectedDays);
        }

    }

    @Override
    public void onAdShown() {
        System.out.println("CategoryContainerFragment.onAdShown()");
    }

    @Override
    public void onAvailabilityChanged(final boolean hasVideo) {
        System.out.println("CategoryContainerFragment.onAvailabilityChanged()");
        // Posting to the banner view queues the visibility change on that view's UI thread.
        container.post(new Runnable() {

            @Override
            public void run() {
                // With a video, the banner only ever becomes visible here and is not hidden, so a
                // banner already shown stays shown.
                if (hasVideo) {
                    boolean hasLockedPack = findLockedPack();
                    if (hasLockedPack) {
                        container.setVisibility(View.VISIBLE);
                    }
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        });
    }

    final boolean findLockedPack() {
        boolean locked = false;
        boolean packLocked = false;
        // Walks packList in order and stops at the first locked pack, so earlier entries win. For
        // example, if text001 is unlocked but panda001 isn't, panda001 with 30 days is chosen.
        String[] packs = packList.split("#");
        for (String pack : packs) {
            String[] parts = pack.split(":");
            // The prefix before the colon is the unlock length in days. A non-numeric prefix
            // throws NumberFormatException.
            int days = Integer.valueOf(parts[0]);
            if (parts[1].equals("text001") && !SmileyLockHelper.isTextUnlocked(getActivity())) {
                packLocked = true;
            } else if (parts[1].equals("panda001")
                    && !SmileyLockHelper.isPandaUnlocked(getActivity())) {
                packLocked = true;
            } else if (parts[1].equals("piggy001")
                    && !SmileyLockHelper.isPiggyUnlocked(getActivity())) {
                packLocked = true;
            } else if (parts[1].equals("lion001")
                    && !SmileyLockHelper.isLionUnlocked(getActivity())) {
                packLocked = true;
            } else if (parts[1].equals("teddy001")
                    && !SmileyLockHelper.isTeddyUnlocked(getActivity())) {
                packLocked = true;
            } else if (parts[1].equals("puppy001")
                    && !SmileyLockHelper.isPuppyUnlocked(getActivity())) {
                packLocked = true;
            } else if (parts[1].equals("food001")
                    && !SmileyLockHelper.isFoodUnlocked(getActivity())) {
                packLocked = true;
            }
            // The method returns as soon as the flag is set, so it never carries over from one
            // entry to the next.
            if (packLocked) {
                selectedPack = parts[1];
                selectedDays = days;
                TextView days1 = (TextView) container
                        .findViewById(R.id.incentivised_days_text);
                // Shows, for example, 30 Days on the banner.
                days1.setText(days + " Days");
                return true;
            }
        }
        // Reached only when every listed pack is already unlocked. In that case selectedPack and
        // selectedDays keep their previous values.
        return locked;
    }

    private void unlockPack() {
        boolean packUnlocked = false;
        packStore = AppSettings.getInstance(getActivity());

        SharedPreferences pref = getActivity().getSharedPreferences(
                "Preference_file", Context.MODE_PRIVATE);
        SharedPreferences pref2 = getActivity().getSharedPreferences(
                "Pref_incentivised",
                Context.MODE_PRIVATE);
        // Re-checks the lock, so a pack that became unlocked in the meantime is not granted again.
        // selectedPack must already have been set by findLockedPack.
        if (selectedPack.equals("text001") && !SmileyLockHelper.isTextUnlocked(getActivity())) {
            packUnlocked = true;
            // Each grant writes two records: a boolean flag in Preference_file and an expiry time
            // in Pref_incentivised. For 30 days the expiry is now plus 2,592,000,000 ms. The
            // trailing L makes the last multiply a long, so the millisecond total doesn't wrap as
            // an int.
            pref.edit().putBoolean("text001", true).commit();
            pref2.edit()
                    .putLong(
                            "text001",
                            System.currentTimeMillis() + selectedDays * 24 * 60
                                    * 60 * 1000L).commit();

        } else if (selectedPack.equals("teddy001")
                && !SmileyLockHelper.isTeddyUnlocked(getActivity())) {
            packUnlocked = true;
            pref.edit().putBoolean("teddy001", true).commit();
            pref2.edit()
                    .putLong(
                            "teddy001",
                            System.currentTimeMillis() + selectedDays * 24 * 60
                                    * 60 * 1000L).commit();

        } else if (selectedPack.equals("puppy001")
                && !SmileyLockHelper.isPuppyUnlocked(getActivity())) {
            packUnlocked = true;
            pref.edit().putBoolean("puppy001", true).commit();
            pref2.edit()
                    .putLong(
                            "puppy001",
                            System.currentTimeMillis() + selectedDays * 24 * 60
                                    * 60 * 1000L).commit();

        } else if (selectedPack.equals("food001")
                && !SmileyLockHelper.isFoodUnlocked(getActivity())) {
            packUnlocked = true;
            pref.edit().putBoolean("food001", true).commit();
            pref2.edit()
                    .putLong(
                            "food001",
                            System.currentTimeMillis() + selectedDays * 24 * 60
                                    * 60 * 1000L).commit();

        } else if (selectedPack.equals("panda001")
                && !SmileyLockHelper.isPandaUnlocked(getActivity())) {
            packUnlocked = true;
            pref.edit().putBoolean("panda001", true).commit();
            pref2.edit()
                    .putLong(
                            "panda001",
                            System.currentTimeMillis() + selectedDays * 24 * 60
                                    * 60 * 1000L).commit();

        } else if (selectedPack.equals("piggy001")
                && !SmileyLockHelper.isPiggyUnlocked(getActivity())) {
            packUnlocked = true;
            pref.edit().putBoolean("piggy001", true).commit();
            pref2.edit()
                    .putLong(
                            "piggy001",
                            System.currentTimeMillis() + selectedDays * 24 * 60
                                    * 60 * 1000L).commit();

        } else if (selectedPack.equals("lion001")
                && !SmileyLockHelper.isLionUnlocked(getActivity())) {
            packUnlocked = true;
            pref.edit().putBoolean("lion001", true).commit();
            pref2.edit()
                    .putLong(
                            "lion001",
                            System.currentTimeMillis() + selectedDays * 24 * 60
                                    * 60 * 1000L).commit();

        }

        // Only a pack actually granted by one of the branches above is passed to addFavorite.
        if (packUnlocked) {
            packStore.addFavorite(selectedPack);
        }

    }
}
