/*
 * Callback that receives the current ScrollState value.
 */
package com.landenor.fancysmileypack.views;

public interface OnScrollStateChangedListener {
	
	public void onScrollStateChanged(ScrollState scrollState);
	
}
