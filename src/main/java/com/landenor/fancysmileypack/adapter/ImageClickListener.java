/*
 * Receives the tapped or long-pressed view that FavoriteHolder forwards from each cell.
 */
package com.landenor.fancysmileypack.adapter;

import android.view.View;

public interface ImageClickListener{
	public void onImgClick(View v);
	public void onImgLongClick(View v);
}
