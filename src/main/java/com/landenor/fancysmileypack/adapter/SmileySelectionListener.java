/*
 * Receives the smiley grid's add, select and long-press events from the cell holders.
 */
package com.landenor.fancysmileypack.adapter;

import com.landenor.fancysmileypack.model.SmileyItem;

public interface SmileySelectionListener {

	void onSmileyAdded(SmileyItem smiley, String category);

	void onSmileySelected(SmileyItem smiley);

	void onPositionLongClick(int position);
}
