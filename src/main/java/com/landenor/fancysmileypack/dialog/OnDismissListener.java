/*
 * Callback that PackPreviewDialog invokes after a panel click, just before it dismisses itself.
 */
package com.landenor.fancysmileypack.dialog;

public interface OnDismissListener {
	void onDismissed();
}
