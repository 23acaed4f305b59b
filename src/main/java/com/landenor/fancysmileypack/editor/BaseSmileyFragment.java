/*
 * Base fragment for the smiley editor screens: it slides a side drawer in and out and routes
 * touches through a gesture detector. openDrawer and closeDrawer start a SlideAnimation that
 * reports back to this fragment as its PanelListener. onPanelVisible sets the animating flag,
 * which blocks new slides while one runs. onPanelSettled flips drawerOpen, clears that flag and,
 * after a close, removes the "CATEGORY" fragment that openDrawer put in the container. The gesture
 * detector is only built in onResume, so onTouch needs onResume to have run first.
 */
package com.landenor.fancysmileypack.editor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.imageloader.PanelListener;
import com.landenor.fancysmileypack.imageloader.SlideAnimation;
import com.landenor.fancysmileypack.review.FontLoader;

public class BaseSmileyFragment extends Fragment implements View.OnTouchListener,
		PanelListener {
	private GestureDetector gestureDetector;
	View lastTouchedView;
	protected boolean drawerOpen;
	private boolean animating;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		gestureDetector = new GestureDetector(getActivity(),
				new GestureListener(this, getActivity()));
		TextView versionText=(TextView) getView().findViewById(R.id.version_name);
		FontLoader.applyFont(getActivity(), versionText, "Font/FONTH.TTF");
		super.onResume();
	}

	/**
	 * Picks the drawer view by fragment tag and returns null for any other tag; getTag() must not
	 * be null here. For the custom editor tag it also hides the settings button and the soft
	 * keyboard.
	 */
	RelativeLayout getDrawerLayout() {

		RelativeLayout parent = null;
		if (getTag().equals("SUB_CATEGORY_CONTAINER")) {
			parent = (RelativeLayout) getView().findViewById(
					R.id.smiley_drawer);
		} else if (getTag().equals("CUSTOM_SMILEY_FRAGMENT")) {
			parent = (RelativeLayout) getView().findViewById(R.id.drawer);
			getView().findViewById(R.id.action_settings).setVisibility(
					View.GONE);
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getView().findViewById(R.id.editor).getWindowToken(), 0);
		}

		return parent;
	}

	/**
	 * Swaps a new CategoryContainerFragment into the container under the tag "CATEGORY", then
	 * slides the drawer from 0 to three quarters of the screen width (1080 px wide gives 810) with
	 * direction 1.
	 */
	protected void openDrawer(RelativeLayout drawer) {
		if (!animating) {
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction
					.replace(R.id.container, new CategoryContainerFragment(), "CATEGORY").commit();
			float startPosition = 0;
			float endPosition = (float) (getResources().getDisplayMetrics().widthPixels * .75);
			new SlideAnimation(getActivity(), startPosition, endPosition, 0, 0,
					drawer, 1, this);
		}
	}

	/**
	 * Slides back from three quarters of the width to 0 with direction -1, which onPanelSettled
	 * uses to remove the category fragment.
	 */
	protected void closeDrawer(RelativeLayout drawer) {
		if (!animating) {
			float startPosition = (float) (getResources().getDisplayMetrics().widthPixels * .75);
			float endPosition = 0;

			new SlideAnimation(getActivity(), startPosition, endPosition, 0, 0,
					drawer, -1, this);

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		lastTouchedView = v;
		// The detector sees every event, even when the id switch below overrides its result.
		boolean consumed = gestureDetector.onTouchEvent(event);
		switch (v.getId()) {
		case R.id.drawer:
			// keep the gesture detector's result
			break;
		case R.id.textLayout:
				consumed = true;
				break;
		default:
			consumed = false;
			break;
		}

		return consumed;
	}

	@Override
	public void onPanelSettled(int type) {
		// drawerOpen is toggled rather than set from type, so it stays correct only if each settle
		// follows exactly one slide.
		drawerOpen = !drawerOpen;
		if (type == -1) {
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			CategoryContainerFragment f = (CategoryContainerFragment) fragmentManager
					.findFragmentByTag("CATEGORY");
			if (f != null) {
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.remove(f).commit();
			}
		}
		animating = false;

	}
	
	@Override
	public void onPanelVisible(boolean visible) {
		// Becoming visible marks an animation as running, so openDrawer and closeDrawer do nothing
		// until onPanelSettled clears the flag.
		animating = visible;
		
	}

	
}
