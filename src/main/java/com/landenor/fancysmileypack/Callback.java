/*
 * Declares one no-argument notification method, onComplete, for implementers to receive.
 */
package com.landenor.fancysmileypack;

public interface Callback {
	public void onComplete();
}
