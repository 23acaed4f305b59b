package com.landenor.fancysmileypack.views;

/**
 * Scroll phases reported through OnScrollStateChangedListener.
 */
public enum ScrollState {
		// There is no scrolling going on
		SCROLL_STATE_IDLE,
		//  The user is scrolling using touch, and their finger is still on the screen
		SCROLL_STATE_TOUCH_SCROLL, 
		// The user had previously been scrolling using touch and had performed a fling, the animation is now coasting to a stop
		SCROLL_STATE_FLING
	}
