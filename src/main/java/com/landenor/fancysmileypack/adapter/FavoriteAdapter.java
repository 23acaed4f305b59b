/*
 * Grid adapter over the smiley items found in a folder, each cell bound to a RecycledImageView
 * through setImageInfo. Every cell's icon and overlay are tagged with their SmileyItem, so the
 * ImageClickListener that FavoriteHolder calls can recover the item from the view it receives.
 */
package com.landenor.fancysmileypack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.views.RecycledImageView;

import java.io.File;
import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter {

	Context context;
	private ArrayList items;

	ImageClickListener listener;
	private boolean showOverlay;

	public FavoriteAdapter(Context context, boolean showOverlay) {
		this.context = context;
		this.items = new ArrayList();
		this.showOverlay = showOverlay;
	}

	/**
	 * Must be set before the first tap, because FavoriteHolder dereferences it directly.
	 */
	public void setListener(ImageClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		FavoriteHolder holder;

		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.listview_item_favorite, parent, false);
			holder = new FavoriteHolder(this, row);
			row.setTag(holder);
		} else {
			holder = (FavoriteHolder) row.getTag();
		}

		SmileyItem item = (SmileyItem) items.get(position);

		holder.icon.setTag(item);
		holder.overlay.setTag(item);

		// The flag never changes after construction, so hiding the overlay on every bind keeps
		// recycled rows consistent.
		if (!showOverlay) {
			holder.overlay.setVisibility(View.INVISIBLE);
		}
		bindImage(item, holder.icon);

		return row;
	}

	public void bindImage(SmileyItem item, RecycledImageView view) {
		view.setImageInfo(item);
	}
	
	/* Load smileys from a directory */
	public void loadFiles(File directory) {
		// The list is replaced with the entries AppUtil finds in the directory; getView casts each
		// one to SmileyItem.
		items.clear();
		items = AppUtil.listFileEntries(directory);
	}

}
