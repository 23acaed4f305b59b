/*
 * LRU store of decoded bitmaps, keyed by smiley item and sized in bytes, that decodes on a miss.
 * get calls create, which picks a decode path from the item's id and path and records each
 * successful key in the owner's loadedKeys. When an entry leaves the cache, entryRemoved drops its
 * key from that list and recycles the old bitmap, so a bitmap obtained earlier must not be drawn
 * after eviction. Decoding reuses the owner's shared BitmapFactory.Options.
 */
package com.landenor.fancysmileypack.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.TypedValue;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.database.SmileyDatabaseHelper;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.review.AppUtil;

class BitmapLruCache extends LruCache<SmileyItem, Bitmap> {

	final BitmapCache owner;

	public BitmapLruCache(BitmapCache owner, int cacheSize) {
		super(owner.cacheSize());
		this.owner = owner;
	}

	protected int measureBitmap(SmileyItem key, Bitmap value) {
		return value.getHeight() * value.getWidth() * 4;
	}

	protected void onRemoved(boolean evicted, SmileyItem key, Bitmap oldValue,
			Bitmap newValue) {
		synchronized (BitmapCache.lock) {
			owner.loadedKeys.remove(key);
		}
		if (oldValue != null)
			oldValue.recycle();
	}

	protected Bitmap loadBitmap(SmileyItem item) {
		Bitmap bitmap = null;
		// Id 1 decodes asset bytes from the database helper into a square bound. Thumbnail copies
		// (favorite, with a path starting with t/) get 80 dp, e.g. 160 px at density 2; everything
		// else gets half the screen width, e.g. 540 px on a 1080 px screen.
		if (item.getId() == 1) {
			byte[] decoded = SmileyDatabaseHelper.getInstance(owner.context)
					.readAssetBytes(owner.context, item.getTitle(),
							item.getWidth(), item.getHeight());
			owner.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			int sideLength = (item.isFavorite() && item.getPath().startsWith("t/")) ? (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, owner.context.getResources().getDisplayMetrics())
					: owner.context.getResources().getDisplayMetrics().widthPixels >> 1;
			bitmap = AppUtil.decodeScaledBitmap(decoded, sideLength, sideLength,
					owner.decodeOptions);
		} else if (item.getId() == 3) {
			bitmap = BitmapFactory.decodeFile(item.getPath());
		} else if (item.getPath().equals("camera")) {
			// The camera entry scales the bundled icon to a 30 dp square. The source is recycled
			// only when createScaledBitmap returned a new object.
			Bitmap tmp = BitmapFactory.decodeResource(
					owner.context.getResources(), R.drawable.ic_camera);
			int iconSize = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 30,
					owner.context.getResources().getDisplayMetrics());
			bitmap = Bitmap.createScaledBitmap(tmp, iconSize, iconSize,
					true);
			if (!tmp.equals(bitmap))
				tmp.recycle();
		} else {
			owner.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			int targetSize = owner.context.getResources().getDisplayMetrics().heightPixels >> 1;
			// A bounds-only pass reads the size without allocating pixels, so inSampleSize is
			// known before the real decode. A sample size left by an earlier load would shrink the
			// size it reads.
			owner.decodeOptions.inSampleSize = 1;
			owner.decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(item.getPath(), owner.decodeOptions);
			int originalHeight = owner.decodeOptions.outHeight;
			int originalWidth = owner.decodeOptions.outWidth;
			owner.decodeOptions.inJustDecodeBounds = false;
			owner.decodeOptions.inSampleSize = AppUtil.calculateSampleSize(originalWidth,
					originalHeight, targetSize, targetSize);
			bitmap = BitmapFactory.decodeFile(item.getPath(), owner.decodeOptions);
			// A missing or unreadable file caches nothing, as create's null return allows.
			if (bitmap == null)
				return null;
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			float[] bounds = item.getBounds();
			// Bounds are x, y, width and height in full-size pixels, scaled to the sampled bitmap
			// with fractions truncated.
			float scaleX = (float) width / originalWidth;
			float scaleY = (float) height / originalHeight;
			// For example, a 4000x3000 file sampled to 2000x1500 gives scales of 0.5, so bounds
			// 100, 200, 800, 600 crop 400x300 at 50, 100 before the crop is scaled to 150x150.
			Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, (int) (bounds[0] * scaleX),
								(int) (bounds[1] * scaleY), (int) (bounds[2] * scaleX), (int) (bounds[3] * scaleY));
			
			if (!bitmap.equals(tmpBitmap))
				bitmap.recycle();
			bitmap = Bitmap.createScaledBitmap(tmpBitmap, 150, 150, true);
		}
		// Only a bitmap that was produced and is not recycled marks the key as loaded. A null
		// return leaves nothing cached and makes get return null.
		if (bitmap != null && !bitmap.isRecycled()) {
			synchronized (BitmapCache.lock) {
				owner.loadedKeys.add(item);
			}
		}
		return bitmap;
	}

	@Override
	protected Bitmap create(SmileyItem key) {
		return loadBitmap(key);
	}

	@Override
	protected void entryRemoved(boolean evicted, SmileyItem key, Bitmap oldValue,
			Bitmap newValue) {
		onRemoved(evicted, key, oldValue, newValue);
	}

	@Override
	protected int sizeOf(SmileyItem key, Bitmap value) {
		return measureBitmap(key, value);
	}

}
