/*
 * Callback that PackPreviewDialog invokes on a back press, before its own handling.
 */
package com.landenor.fancysmileypack.dialog;

public interface OnBackRequestListener {
	void onBackRequested();
}
