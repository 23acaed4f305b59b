/*
 * Value carried in a Message from the loader thread to the handler: the item, its decoded bitmap
 * (null when decoding failed), and the callback registered for that item.
 */
package com.landenor.fancysmileypack.imageloader;

import android.graphics.Bitmap;

import com.landenor.fancysmileypack.model.SmileyItem;

class LoadResult {

	private Bitmap bitmap;
	private LoadCallback callback;
	private SmileyItem key;
	final BitmapLoader loader;
	
	public LoadResult(BitmapLoader loader, SmileyItem key, Bitmap bitmap, LoadCallback callback) {
		this.loader = loader;
		this.bitmap = bitmap;
		this.callback = callback;
		this.key = key;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public LoadCallback getCallback() {
		return callback;
	}
	
	public SmileyItem getKey() {
		return key;
	}
}
