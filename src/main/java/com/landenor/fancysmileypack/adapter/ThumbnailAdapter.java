/*
 * Backs a strip of thumbnails for one smiley pack: positions 0 and 1 show fixed delete and save
 * icons, and later positions decode images stored in the database under each path's category
 * prefix. Paths and sections come from a SmileyPack, either directly or through a CategoryLoadTask
 * given this adapter as its CategoryListener. Each callback swaps in the new lists, passes the
 * event to the listener set with setNotify, and then redraws, so setNotify must be called before
 * any load.
 */
package com.landenor.fancysmileypack.adapter;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.database.SmileyDatabaseHelper;
import com.landenor.fancysmileypack.imageloader.CategoryListener;
import com.landenor.fancysmileypack.imageloader.CategoryLoadTask;
import com.landenor.fancysmileypack.model.SmileyPack;
import com.landenor.fancysmileypack.review.AppUtil;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter implements
		CategoryListener {

	private FragmentActivity activity;
	private ArrayList thumbnails = null;
	private int selectedPosition;
	private CategoryListener listener;
	private ArrayList sections;

	public ThumbnailAdapter(FragmentActivity activity) {
		this.activity = activity;
		this.thumbnails = new ArrayList();
		this.sections = new ArrayList();
	}

	@Override
	public int getCount() {
		return thumbnails.size();
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	public void setSelected(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public void loadCategory(String categoryName, ProgressDialog progressDialog) {
		// Position 2 is the first decoded thumbnail after the two fixed cells, so each load
		// highlights it.
		this.selectedPosition = 2;
		CategoryLoadTask task = new CategoryLoadTask(activity,
				progressDialog, this, "Load");
		task.execute(categoryName);
	}

	public void loadPack(SmileyPack smileyPack, ProgressDialog progressDialog,
			boolean fullLoad) {
		this.thumbnails = smileyPack.getThumbnails();
		this.sections = smileyPack.getSections();
		selectedPosition = 2;
		if (fullLoad) {
			CategoryLoadTask task = new CategoryLoadTask(activity,
					progressDialog, this, false, sections);
			task.execute("LoadImage");
		} else {
			// Without a full load, the pack's lists are shown at once and no task runs.
			this.listener.onRefreshed();
			notifyDataSetChanged();
		}
	}

	@Override
	public void onCategoryLoaded(SmileyPack smileyPack) {
		this.thumbnails = smileyPack.getThumbnails();
		this.sections = smileyPack.getSections();
		this.listener.onRefreshed();
		notifyDataSetChanged();
	}

	@Override
	public void onRefreshed() {
		this.listener.onRefreshed();
		notifyDataSetChanged();
	}

	/**
	 * Each entry of sections is itself a list, returned as a raw ArrayList.
	 */
	public ArrayList getSection(int position) {
		return (ArrayList) sections.get(position);
	}

	public void setNotify(CategoryListener listener) {
		this.listener = listener;
	}

	public String getPath(int position) {
		// Entries are cast to String, so thumbnails must hold path strings such as
		// "animals/cat.png".
		return (String) thumbnails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ImageHolder holder;

		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			row = inflater
					.inflate(R.layout.listview_item_thumbnail, parent, false);

			holder = new ImageHolder(this, row);
			row.setTag(holder);
		} else {
			holder = (ImageHolder) row.getTag();
		}

		
		/* The first two cells show fixed icons, the rest decoded thumbnails */
		if (position == 0) {
			holder.icon.setImageBitmap(AppUtil.getDeleteIcon(activity));
		} else if (position == 1) {
			holder.icon.setImageBitmap(AppUtil.getSaveIcon(activity));
		} else {
			holder.icon.setImageBitmap(decodeThumbnail(position));
		}

		// Both branches set the overlay color, so a recycled cell drops a stale highlight.
		if (selectedPosition ==  position) {
			holder.overlay.setBackgroundColor(activity.getResources().getColor(R.color.indigo_opac));
		} else {
			holder.overlay
					.setBackgroundColor(Color.TRANSPARENT);
		}
		return row;
	}
	
	private Bitmap decodeThumbnail(int position){
		// For "animals/cat.png" the category is "animals"; a path without "/" makes indexOf return
		// -1 and substring throw.
		String category = getPath(position).substring(0, getPath(position).indexOf("/"));  // Separate category from filename
		byte[] blob = SmileyDatabaseHelper.getInstance(activity).getImageBytes(activity, category, getPath(position));
		
		Bitmap thumb;
		// Missing image bytes fall back to the share icon instead of an empty cell.
		if (blob == null) {
			thumb = AppUtil.getShareIcon(activity);
		} else {
			// Decodes to a 60 dp square, e.g. 180 px at density 3, in full ARGB_8888 color; this
			// runs on every bind, with nothing cached here.
			int thumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, activity.getResources().getDisplayMetrics());
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			thumb = AppUtil.decodeScaledBitmap(blob, thumbnailSize, thumbnailSize, options);
		}
		return thumb;
	}

}
