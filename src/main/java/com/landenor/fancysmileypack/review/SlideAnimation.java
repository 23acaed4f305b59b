/*
 * Animates a view in a RelativeLayout up from or down below its bottom edge by changing its bottom
 * margin each frame and requesting layout.
 */
package com.landenor.fancysmileypack.review;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class SlideAnimation extends Animation {
	private View view;
	private int viewHeight;
	private RelativeLayout.LayoutParams layoutParams;
	private int slideDirection;
	
	/**
	 * Direction 0 slides in from a margin of minus the height; any other value slides out from 0.
	 * The passed height is used only when the view has not been measured yet, and the view must
	 * carry RelativeLayout params.
	 */
	public SlideAnimation(View view,int slideDirection, int viewHeight) {
		this.view = view;
		this.viewHeight = this.view.getMeasuredHeight();
		if(this.viewHeight==0){
			this.viewHeight=viewHeight;
		}
		layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
		
		this.slideDirection=slideDirection;
		
		if(this.slideDirection==0){
			layoutParams.bottomMargin= -this.viewHeight; //Slide in
		}else{
			layoutParams.bottomMargin=0; //Slide out
		}
		
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime,Transformation transformation) {
		super.applyTransformation(interpolatedTime, transformation);
		if (interpolatedTime < 1.0f) {
			if(this.slideDirection==0){								//Slide in
				// With height 200 at time 0.25 this gives -150 sliding in, and the slide-out
				// branch gives -50.
				layoutParams.bottomMargin = -this.viewHeight+ (int) (this.viewHeight * interpolatedTime);
			}else{  												//Slide out
				layoutParams.bottomMargin = -(int) (this.viewHeight	* interpolatedTime);
			}
			view.requestLayout();									//Apply param
		} else {
			// The final frame snaps to the exact end margin, since the interpolated steps stop
			// short of time 1.
			if(this.slideDirection==0){								//Slide in completed
				layoutParams.bottomMargin = 0;			
				view.requestLayout();
			}else{													//Slide out completed
				layoutParams.bottomMargin = -this.viewHeight;
				// Hidden only after the slide-out finishes so it stays visible while moving.
				view.setVisibility(View.GONE);
				view.requestLayout();
			}
		}
	}

}
