/*
 * Sizes one favorite cell from the screen width and places an overlay icon straddling the cell's
 * bottom-right corner. Taps on the image and overlay, and long presses on the image, go to the
 * adapter's listener.
 */
package com.landenor.fancysmileypack.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.views.RecycledImageView;

class FavoriteHolder implements View.OnClickListener, View.OnLongClickListener{

	public RecycledImageView icon;
	public ImageView overlay;
	int cellSize;
	int overlaySize;
	int halfOverlay;
	final FavoriteAdapter owner;
	
	public FavoriteHolder(FavoriteAdapter owner, View rootView) {
		this.owner = owner;
		icon = null;
		overlay = null;
		
		// Half the screen width minus 20 dp: 1080 px wide at density 3 gives 540 - 60 = 480 px,
		// and overlaySize of 60 dp is then 180 px, with halfOverlay 90.
		cellSize = owner.context.getResources().getDisplayMetrics().widthPixels / 2 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, owner.context.getResources().getDisplayMetrics());
		overlaySize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, owner.context.getResources().getDisplayMetrics());
		halfOverlay = overlaySize / 2;
		
		icon = (RecycledImageView) rootView.findViewById(R.id.favorite_img);
		overlay = (ImageView) rootView.findViewById(R.id.overlay_img);
		layoutViews(rootView);
		setListeners();
	}
	
	/**
	 * The inner image is cellSize + halfOverlay/4 - halfOverlay/2 with integer division: 480 + 22
	 * - 45 = 457 px.
	 */
	private void layoutViews(View rootView){
		((RelativeLayout) rootView.findViewById(R.id.listitem_cover)).setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
		((LinearLayout) rootView.findViewById(R.id.listitem_image)).setLayoutParams(new RelativeLayout.LayoutParams(cellSize + halfOverlay/4 - halfOverlay/2, cellSize + halfOverlay/4 - halfOverlay/2));
		
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(overlaySize, overlaySize);
		// Margins of cellSize - halfOverlay center the overlay on the cell's bottom-right corner:
		// 480 - 90 = 390, plus 90 is 480.
		overlayParams.setMargins(cellSize-halfOverlay, cellSize-halfOverlay, 0, 0);
		
		overlay.setLayoutParams(overlayParams);
	}
	
	private void setListeners(){
		icon.setOnClickListener(this);
		icon.setOnLongClickListener(this);
		overlay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		owner.listener.onImgClick(v);
	}

	@Override
	public boolean onLongClick(View v) {
		owner.listener.onImgLongClick(v);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
