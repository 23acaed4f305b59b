/*
 * Callback pair with no arguments, onShow and onHide.
 */
package com.landenor.fancysmileypack.views;

public interface SelectionListener {
	public void onShow();
	public void onHide();
}
