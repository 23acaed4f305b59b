/*
 * Horizontal panel slide that starts itself on the container as soon as it is built and drives the
 * panel's layout from its listener callbacks. Mode 1 shows the dismiss and editor views and, at
 * the end, pins the panel with a left margin of three quarters of the screen width. Mode -1 resets
 * the margins first and hides those views. Both modes flip the keyboard button with a
 * FlipAnimation and report to the PanelListener.
 */
package com.landenor.fancysmileypack.imageloader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landenor.fancysmileypack.R;

public class SlideAnimation extends TranslateAnimation implements
		Animation.AnimationListener {

	private Context context;
	private RelativeLayout container;
	private PanelListener panelListener;
	private int slideMode;

	// slideMode 1 reveals the panel, -1 hides it
	public SlideAnimation(Context context, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, RelativeLayout panels,
			int slideMode, PanelListener listener) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
		this.context = context;
		setDuration(500);
		// With no fill-after, the translation is dropped at the end, and the final position comes
		// from the layout params set in onAnimationEnd.
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
		this.container = panels;
		this.panelListener = listener;
		this.slideMode = slideMode;
		if (this.slideMode == -1) {
			FrameLayout.LayoutParams params = getContainerParams();
			params.leftMargin = 0;
			params.rightMargin = 0;
			panels.setLayoutParams(params);
			panels.requestLayout();
		}
		setAnimationListener(this);
		this.container.startAnimation(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (slideMode == 1) {
			container.findViewById(R.id.view_dismiss).setVisibility(View.VISIBLE);
			container.findViewById(R.id.dummy_button_editor).setVisibility(View.VISIBLE);
		} else {
			container.findViewById(R.id.view_dismiss).setVisibility(View.GONE);
			container.findViewById(R.id.dummy_button_editor).setVisibility(View.GONE);
		}
		panelListener.onPanelVisible(true);
		animateIcon((ImageView) container.findViewById(R.id.button_keyboard));
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (slideMode == 1) {
			FrameLayout.LayoutParams params = getContainerParams();
			// For example, a 1080 px wide screen gives a left margin of 810 px, leaving a 270 px
			// strip of the full-width panel on screen.
			params.leftMargin = (int) (context.getResources()
					.getDisplayMetrics().widthPixels * .75);
			params.gravity = Gravity.LEFT;
			container.setLayoutParams(params);
			container.requestLayout();
		}
		container.clearAnimation();
		panelListener.onPanelSettled(slideMode);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	private FrameLayout.LayoutParams getContainerParams() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container
				.getLayoutParams();
		// The panel width is forced to the full screen width each time the params are fetched.
		params.width = context.getResources().getDisplayMetrics().widthPixels;
		return params;
	}

	private void animateIcon(ImageView imageView) {
		// Axis 1002 selects the Y-axis flip. The icon ends on the comet background when revealing
		// and on the keyboard icon when hiding.
		FlipAnimation flipAnim = new FlipAnimation(1002);
		if (slideMode == 1)
			flipAnim.configure(imageView, context.getResources().getDrawable(
					R.drawable.back_comet), slideMode);
		else
			flipAnim.configure(imageView, context.getResources().getDrawable(
					R.drawable.ic_keyboard), slideMode);
		flipAnim.setDuration(700);
		flipAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		imageView.startAnimation(flipAnim);
	}
}
