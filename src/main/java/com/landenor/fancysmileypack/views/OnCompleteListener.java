/*
 * Callback with one no-argument method, onComplete.
 */
package com.landenor.fancysmileypack.views;

public interface OnCompleteListener {
	public void onComplete();
}
