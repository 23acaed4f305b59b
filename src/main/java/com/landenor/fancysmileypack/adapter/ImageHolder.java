/*
 * Caches the grid image and lock overlay views of one inflated cell, keeping a reference to the
 * adapter that created it.
 */
package com.landenor.fancysmileypack.adapter;

import android.view.View;
import android.widget.ImageView;

import com.landenor.fancysmileypack.R;

class ImageHolder {
	final ThumbnailAdapter owner;
	public ImageView icon;
	public View overlay;
	public ImageHolder(ThumbnailAdapter owner, View v) {
		this.owner = owner;
		icon = (ImageView) v.findViewById(R.id.gridImage);
		overlay = v.findViewById(R.id.smileyLock);
	}
}
