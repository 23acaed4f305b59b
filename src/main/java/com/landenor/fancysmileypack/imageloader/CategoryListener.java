/*
 * Callbacks a category load reports to: a finished full load, or a refresh.
 */
package com.landenor.fancysmileypack.imageloader;

import com.landenor.fancysmileypack.model.SmileyPack;

public interface CategoryListener {
	void onCategoryLoaded(SmileyPack pack);
	void onRefreshed();
}
