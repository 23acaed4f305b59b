/*
 * Receives a category row's position and title from the category fragment.
 */
package com.landenor.fancysmileypack.editor;

public interface CategoryListener {

	public abstract void onCategorySelected(int position, String category);

}
