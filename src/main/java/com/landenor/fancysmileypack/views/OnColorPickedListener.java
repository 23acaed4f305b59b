/*
 * Single-method callback that receives a SmileyItem.
 */
package com.landenor.fancysmileypack.views;

import com.landenor.fancysmileypack.model.SmileyItem;

public interface OnColorPickedListener {
	public void onColorPicked(SmileyItem currentColor);
}
