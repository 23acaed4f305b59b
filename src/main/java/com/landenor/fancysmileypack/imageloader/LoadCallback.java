/*
 * Receives a decoded bitmap, possibly null, with the item it was loaded for.
 */
package com.landenor.fancysmileypack.imageloader;

import android.graphics.Bitmap;

import com.landenor.fancysmileypack.model.SmileyItem;

public interface LoadCallback {
 
    void onLoaded(Bitmap bitmap, SmileyItem item);
}
