/*
 * Told when a sliding panel becomes visible and when it settles in place.
 */
package com.landenor.fancysmileypack.imageloader;

public interface PanelListener {
	void onPanelSettled(int slideMode);
	void onPanelVisible(boolean visible);
}
