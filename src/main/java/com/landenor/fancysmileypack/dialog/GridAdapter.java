/*
 * Turns a list of SmileyItem objects into cells for the share dialog's list, and reuses each
 * inflated cell through the ViewHolder stored as its tag. For each position, getView sizes the
 * image view from the screen's dimensions and then sizes the edit overlay from that result. It
 * then binds the smiley image and lets SmileyLockHelper set the overlay from the item's path and
 * the dialog title. ViewHolder reads items and dialog back from this adapter when a cell is
 * clicked.
 */
package com.landenor.fancysmileypack.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.review.SmileyLockHelper;
import com.landenor.fancysmileypack.views.RecycledImageView;

import java.util.ArrayList;

class GridAdapter extends BaseAdapter {
	final ShareDialog dialog;
	@Override
	public Object getItem(int position) {
		return getSmiley(position);
	}
	
	ArrayList items;
	public GridAdapter(ShareDialog shareDialog,ArrayList list) {
		dialog = shareDialog;
		items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public SmileyItem getSmiley(int position) {
		return (SmileyItem)items.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {        
        ViewHolder holder;
		// Only a new cell is inflated and given a holder; a recycled cell already carries its
		// holder as its tag.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.list_item_share, null, false);
			holder = new ViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The tags are reset on every bind because a recycled cell may have shown another
		// position, and ViewHolder reads the position back from them when clicked.
		holder.shareView.setTag(Integer.valueOf(position));
		holder.editButton.setTag(Integer.valueOf(position));
		
		ImageView shareView = holder.shareView;
		layoutCell(shareView);
		
		ImageView editView = holder.editButton;
		// This has to follow layoutCell, because the overlay's size comes from the layout params
		// layoutCell just set on shareView.
		layoutOverlay(shareView, editView);
				
		SmileyItem smiley = (SmileyItem)items.get(position);
		String category = smiley.getPath();
				
		bindImage(smiley, holder.shareView);
		
		SmileyLockHelper.applyPackVisibility(dialog.activity, editView, category, dialog.title, false);
	
		return convertView;
	}

	private void bindImage(SmileyItem smiley, RecycledImageView shareView) {
		shareView.setImageInfo(smiley);
	}

	private void layoutCell(ImageView shareView) {
		final Resources resources = dialog.activity.getResources();
		final int horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
		final int totalWidth = dialog.activity.getResources().getDisplayMetrics().widthPixels;
		// There are three cells across after 10dp of spacing: a 1080px-wide screen at density 3
		// gives (1080 - 30) / 3 = 350.
		final int cellWidth = (totalWidth - horizontalSpacing) / 3;
		final int cellHeight = computeCellHeight();
		RelativeLayout.LayoutParams  lparams = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
		shareView.setLayoutParams(lparams);
	}

	private void layoutOverlay(ImageView shareView, ImageView overlay) {
		final Resources resources = dialog.activity.getResources();
		final int extraSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
		
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) shareView.getLayoutParams();
		// The overlay is 20dp wider and taller than the cell, for example 350 + 60 = 410 at
		// density 3.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(lp1.width + extraSpacing, lp1.height + extraSpacing);
		overlay.setLayoutParams(lp2);
	}

	private int computeCellHeight() {
		Resources resources = dialog.activity.getResources();
		
		int availableHeight = resources.getDisplayMetrics().heightPixels - 
				dialog.activity.getResources().getDimensionPixelSize(R.dimen.share_dialog_title_height);
		int verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
		availableHeight -= verticalSpacing;
		int numberOfRows = 4;
		availableHeight -= dialog.activity.getResources().getDimensionPixelSize(R.dimen.share_dialog_margin) * 2;
		// Four rows share the height left after the title, 10dp of spacing and a margin on each
		// side. With 1920 - 150 - 30 - 80 = 1660, each row is 415; integer division drops any
		// remainder.
		return availableHeight/numberOfRows;
	}
}
