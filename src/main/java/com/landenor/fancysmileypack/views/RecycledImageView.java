/*
 * Binds a smiley bitmap to an image view whose item can change under it. setImageInfo records the
 * item, then shows the cached bitmap, or clears the image and asks BitmapLoader to call onLoaded
 * later. onLoaded accepts only a bitmap for the item still bound, and onDraw skips a recycled
 * bitmap and runs setImageInfo again.
 */
package com.landenor.fancysmileypack.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landenor.fancysmileypack.imageloader.BitmapCache;
import com.landenor.fancysmileypack.imageloader.BitmapLoader;
import com.landenor.fancysmileypack.imageloader.LoadCallback;
import com.landenor.fancysmileypack.model.SmileyItem;

/**
 * ImageView bound to one SmileyItem at a time. The bitmap comes from BitmapCache when it is
 * loaded there, otherwise from BitmapLoader once it arrives. A bitmap that BitmapLruCache has
 * recycled since it was shown is never drawn; the item is loaded again instead.
 */
public class RecycledImageView extends ImageView implements LoadCallback {

	private SmileyItem item;

	public RecycledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageInfo(SmileyItem item) {
		this.item = item;
		BitmapCache cache = BitmapCache.getInstance(getContext());
		if (cache.isLoaded(item)) {
			setImageBitmap(cache.get(item));
		} else {
			// Cleared first, so a reused row does not show the previous item's picture while
			// loading.
			setImageBitmap(null);
			BitmapLoader.getInstance(getContext()).load(item, this);
		}
	}

	@Override
	public void onLoaded(Bitmap bitmap, SmileyItem item) {
		// A recycled row may be bound to another item by the time this bitmap arrives.
		if (item.equals(this.item)) {
			setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
				&& ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
			if (item != null) {
				setImageInfo(item);
			}
			// This frame draws nothing; setting the new bitmap redraws the view.
			return;
		}
		super.onDraw(canvas);
	}
}
