/*
 * Supplies ViewPager pages for the activity's images list, one inflated page per position. Each
 * page is added to the pager and returned as its own key, so isViewFromObject compares by identity
 * and destroyItem removes that same view. A page shows its SmileyItem only when BitmapCache
 * already holds a bitmap for it; nothing here starts a load.
 */
package com.landenor.fancysmileypack;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landenor.fancysmileypack.imageloader.BitmapCache;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.views.RecycledImageView;

class ImageViewerAdapter extends PagerAdapter {

	private Context context;

	final ImageViewerActivity activity;

	public ImageViewerAdapter(ImageViewerActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reads the activity's list live, so the activity must call notifyDataSetChanged after
		// changing it.
		return activity.images.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		LayoutInflater inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.view_pager_img, null);
		((ViewPager) collection).addView(view, 0);

		RecycledImageView recycledImgView = (RecycledImageView) view
				.findViewById(R.id.image_preview);
		recycledImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		centerLayout(view);

		loadImage(position, recycledImgView, (SmileyItem) activity.images.get(position));
		return view;
	}

	private void centerLayout(View view) {
		// Wrapping content and centering the container's children keeps the image in the middle of
		// the page.
		ViewPager.LayoutParams params = new ViewPager.LayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		LinearLayout container = (LinearLayout) view
				.findViewById(R.id.listitem_cover);
		container.setGravity(Gravity.CENTER);
		container.setLayoutParams(params);
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private void loadImage(int position, RecycledImageView recycledImgView,
				SmileyItem item) {
			Bitmap bitmap = BitmapCache.getInstance(context).get(item);
				
			// On a cache miss the freshly inflated page stays blank.
			if (bitmap != null) {
				recycledImgView.setImageInfo(item);
				recycledImgView.setImageBitmap(bitmap);
			}
	}
}
