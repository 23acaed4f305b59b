/*
 * Shows the selected smiley pack with a slide-in drawer list of its sections, a banner slot, and
 * buttons for favorites, the editor and the label. onCreateView inflates the layout, and initData
 * binds the views, reads AppSettings and starts PackAdapter loading the default pack, either from
 * the stored copy or by category name. Results come back through the Callback and CategoryListener
 * methods: onRefreshed reveals the panels and attaches the adapter to the drawer list, and
 * onComplete refreshes it. The fragment registers as a SmileyRegistry observer in initData and
 * unregisters in onDestroyView, and the banner is reattached on each onResume.
 */
package com.landenor.fancysmileypack.editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvanex.AdController;
import com.lanvanex.b.a.banner.BannerAdapter;
import com.landenor.fancysmileypack.Callback;
import com.landenor.fancysmileypack.CustomSmileyActivity;
import com.landenor.fancysmileypack.FavoriteSmileyActivity;
import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.adapter.PackAdapter;
import com.landenor.fancysmileypack.imageloader.CategoryListener;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.model.SmileyPack;
import com.landenor.fancysmileypack.registry.SmileyRegistry;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.review.FlurryTracker;
import com.landenor.fancysmileypack.review.SlideAnimation;

public class SmileyPackFragment extends BaseSmileyFragment implements OnClickListener,
        OnTouchListener, Callback, CategoryListener {
    
    private RelativeLayout drawerLayout;
    /**
     * Set when the favorites screen (request code 5555) returns while AppUtil.ratingPromptEnabled
     * is on; this class never resets it.
     */
    public boolean favoritesChanged;
    private ProgressDialog progressDialog;
    private View rootView;
    private AppSettings settings;
    private PackAdapter packAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.activity_smiley_pack, container, false);

        initData();
        return rootView;
    }

    /**
     * bindViews must run first because it sets drawerLayout and the listeners on the inflated
     * rootView. A pack counts as stored only when it exists and has at least one section and one
     * smiley; otherwise the adapter loads by category name, so an empty saved pack is reloaded
     * rather than shown.
     */
    private void initData() {
        bindViews();
        settings = AppSettings.getInstance(getActivity());
        packAdapter = new PackAdapter(getActivity(), AppUtil.getDestinationPackage(getActivity()));
        progressDialog = AppUtil.createProgressDialog(getActivity());
        // Set before either load starts, so the load's callbacks have a target.
        packAdapter.setListener(this);
        String categoryName = settings.getDefaultPackName();
        SmileyPack pack = settings.getPack(categoryName);
        boolean stored = pack != null && pack.getSections().size() != 0 && pack.getSmileys().size() != 0;
        if (stored) {
            packAdapter.loadSubcategory(pack, progressDialog);
        } else {
        	packAdapter.loadCategory(categoryName, progressDialog);
        }
        // The static registry keeps this fragment in its observer list until its view is destroyed.
        SmileyRegistry.getInstance().addObserver(this);
    }

    @Override
    public void onDestroyView() {
        // Removes one matching entry from the shared list that initData added to; skipping this
        // would leave the registry holding a fragment whose views are gone.
        SmileyRegistry.getInstance().getObservers().remove(this);
        super.onDestroyView();
    }

    /**
     * Moves the shared banner view into the banner frame and sizes the frame to the banner. It
     * then raises the drawer list's bottom margin to the banner height so the list ends above it.
     * Nothing happens when AdController returns no banner.
     */
    private void addBannerAds() {
        System.out.println("SubCategoryContainerFragment.addbannerAds()");
        BannerAdapter banner = AdController.getBanner(getActivity());
        if (banner != null) {
            View bannerView = banner.getView();
            int width = banner.getWidth();
            int height = banner.getHeight();
            
            FrameLayout bannerLayout = (FrameLayout) rootView.findViewById(R.id.banner);
            // The banner view may still sit in another parent, such as this frame from an earlier
            // onResume, and a view that has a parent cannot be added again.
            removeFromParent(bannerView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
            params.height = height;
            params.width = width;
            bannerLayout.setLayoutParams(params);
            bannerLayout.addView(bannerView);
            
            ListView list = (ListView) rootView.findViewById(R.id.drawer);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
            // a height of 1 keeps the list's current bottom margin
            if (height == 1)
                height = lParams.bottomMargin;
            lParams.bottomMargin = height;
            list.setLayoutParams(lParams);
            
        }
    }
    
    private void removeFromParent(View bannerView) {
        if (bannerView != null) {
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null) {
                parent.removeView(bannerView);
            }
        }
    }

    private void bindViews() {
        drawerLayout = (RelativeLayout) rootView.findViewById(R.id.smiley_drawer);
        // The intro stays hidden until onRefreshed shows it after the pack loads.
        rootView.findViewById(R.id.drawerIntro).setVisibility(View.INVISIBLE);

        rootView.findViewById(R.id.start).setOnClickListener(this);
        rootView.findViewById(R.id.smiley_button).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_dialog_emoji));
        rootView.findViewById(R.id.favs).setOnClickListener(this);
        rootView.findViewById(R.id.editSmiley).setOnClickListener(this);
        rootView.findViewById(R.id.nextSmiley).setOnClickListener(this);
        rootView.setOnTouchListener(this);
        rootView.findViewById(R.id.drawer).setOnTouchListener(this);
        rootView.findViewById(R.id.emoji_page).setOnTouchListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        addBannerAds();
    }

    /**
     * Routes touches to the base class's drawer handling. The drawer list always passes through
     * and returns the base result. The emoji page passes through only when the drawer's leftMargin
     * is non-zero, and the drawer itself only when it is zero; both then report the touch as
     * handled. Views with other ids return false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent me) {
        boolean handled = false;
        switch (view.getId()) {
            case R.id.drawer:
                handled = super.onTouch(view, me);
                break;
            case R.id.emoji_page:
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawerLayout.getLayoutParams();
                if (params.leftMargin != 0) {
                    super.onTouch(view, me);
                    handled = true;
                }
                break;
            case R.id.smiley_drawer:
                params = (FrameLayout.LayoutParams) drawerLayout.getLayoutParams();
                if (params.leftMargin == 0) {
                    super.onTouch(view, me);
                    handled = true;
                }
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // Toggles the drawer from the drawerOpen flag kept by the base class.
                if (drawerOpen) {
                    closeDrawer(drawerLayout);
                } else {
                    openDrawer(drawerLayout);
                }
                FlurryTracker.logEvent("Action_on_Navigation_button");
                break;
            case R.id.favs:
                Intent favIntent = new Intent(getActivity(), FavoriteSmileyActivity.class);
                favIntent.putExtra("DESTINATION_PACKAGE", AppUtil.getDestinationPackage(getActivity()));
                // Request code 5555 is matched in onActivityResult to mark favorites as changed.
                startActivityForResult(favIntent, 5555);
                FlurryTracker.logEvent("Action_to_launch_Favorite");
                break;
            case R.id.editSmiley:
                FlurryTracker.logEvent("Action_Main_Edit");
                getView().findViewById(R.id.editSmiley).performHapticFeedback(
                        HapticFeedbackConstants.VIRTUAL_KEY);
                Intent editIntent = new Intent(getActivity(), CustomSmileyActivity.class);
                editIntent.putExtra("DESTINATION_PACKAGE", AppUtil.getDestinationPackage(getActivity()));
                // Request code 100 makes onActivityResult reload the default pack, so edits show
                // on return.
                startActivityForResult(editIntent, 100);
                break;
            case R.id.nextSmiley:
                SlideAnimation animation = new SlideAnimation(getView().findViewById(R.id.imageLabel), 1, 100);
                animation.setDuration(250);
                getView().findViewById(R.id.imageLabel).startAnimation(animation);
                break;
        }
    }

    /**
     * Sets the label text before starting its slide; getView() must be non-null, so this only
     * works while the view exists.
     */
    public void showLabel(String message) {
        ((TextView) getView().findViewById(R.id.imageLabelText)).setText(message);

        SlideAnimation animation = new SlideAnimation(getView().findViewById(R.id.imageLabel), 0, 100);
        animation.setDuration(250);
        getView().findViewById(R.id.imageLabel).startAnimation(animation);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs whatever the resultCode, so a cancelled editor also reloads the default
        // pack.
        if (requestCode == 100) {
            loadPack(settings.getDefaultPackName());
        }
        
        if (requestCode == 5555 && AppUtil.ratingPromptEnabled) {
            favoritesChanged = true;
        }
    }
    
    /**
     * This uses the same stored-pack test as initData; keep the two in step. Returning from the
     * editor reloads through here as well.
     */
    public void loadPack(String categoryName) {
    	SmileyPack pack = settings.getPack(categoryName);
        boolean stored = pack != null && pack.getSections().size() != 0 && pack.getSmileys().size() != 0;
        if (stored) {
            packAdapter.loadSubcategory(pack, progressDialog);
        } else {
        	packAdapter.loadCategory(categoryName, progressDialog);
        }
    }
    
    /**
     * Returns true only when it closed the drawer; false means the drawer was already closed and
     * nothing changed.
     */
    public boolean hideDrawer() {
        if (drawerOpen) {
            closeDrawer(drawerLayout);
            return true;
        }
        return false;
    }

    @Override
    public void onCategoryLoaded(SmileyPack pack) {
    }

    @Override
    public void onRefreshed() {
        // The panels stay hidden until the pack is ready, and the adapter is attached to the
        // drawer list only here.
        rootView.findViewById(R.id.smiley_panel).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.editSmiley).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.drawerIntro).setVisibility(View.VISIBLE);
        ((ListView) rootView.findViewById(R.id.drawer)).setAdapter(packAdapter);
        closeDrawer();
        
    }
    
    /**
     * Unlike the base closeDrawer(RelativeLayout), this checks the drawer's leftMargin first and
     * does nothing when it is zero.
     */
    public void closeDrawer(){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawerLayout.getLayoutParams();
        if (params.leftMargin != 0) {
            closeDrawer(drawerLayout);
        }
    }

    @Override
    public void onComplete() {
        // Tells the drawer list that the adapter's data changed so that it redraws.
        packAdapter.notifyDataSetChanged();
    }
}
