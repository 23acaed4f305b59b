/*
 * Callers get either the bitmap or an error message string.
 */
package com.lanvanex.image;

import android.graphics.Bitmap;

/**
 * Result of an ImageCache load.
 */
public interface ImageLoadListener {
	void onLoaded(Bitmap bitmap);

	void onError(String error);
}
