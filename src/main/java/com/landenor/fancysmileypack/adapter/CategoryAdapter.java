/*
 * Feeds the navigation list: titles come from the categories string array, and icons from the
 * mini_icons asset paths at the same positions. Rows fall into blocks of four, each opening with a
 * section header and divider, and row height is taken from the theme's action bar height. Taps go
 * through CategoryHolder, which reads the position tag set on every bind and hands it to the
 * StatusListener; setSelected moves the highlighted background.
 */
package com.landenor.fancysmileypack.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.landenor.fancysmileypack.R;

import java.io.IOException;
import java.io.InputStream;

public class CategoryAdapter extends BaseAdapter {

	private String[] titles;
	private String[] icons;
	private int selectedIndex = 0;
	private Context context;

	/**
	 * Indexed by position / 4, so position 0 shows "Categories" and position 4 shows "Settings".
	 */
	private String[] sectionTitles = new String[] { "Categories", "Settings" };
	StatusListener listener;

	public CategoryAdapter(Context context, StatusListener listener) {
		this.context = context;
		titles = this.context.getResources().getStringArray(R.array.categories);
		// Must line up with titles, because loadIcon reads icons[position] for each row not
		// matched by name in getView.
		icons = this.context.getResources().getStringArray(R.array.mini_icons);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return getTitle(position);
	}

	public String getTitle(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		CategoryHolder holder;

		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.list_item_category, parent, false);

			holder = new CategoryHolder(this, row);
			row.setTag(holder);
		} else {
			holder = (CategoryHolder) row.getTag();
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) row
				.findViewById(R.id.row_container)).getLayoutParams();
		
		/* Rows after the first four are shorter by twice the divider gap */
		if (position > 3) {
			// E.g. a 168 px action bar and a 6 px divider gap give rows of 168 - 12 = 156 px.
			params.height = getActionBarHeight() - context.getResources().getDimensionPixelSize(R.dimen.category_divider_gap)*2;
		} else {
			params.height = getActionBarHeight();
		}
		
		((LinearLayout) row.findViewById(R.id.row_container))
				.setLayoutParams(params);

		/* Draw header and divider */
		if (position % 4 == 0) {
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(sectionTitles[position / 4]);
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.header.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}

		// Every bind sets one of the two colors, so a recycled row never keeps an old highlight.
		if (position == selectedIndex) {
			holder.row.setBackgroundColor(context.getResources().getColor(
					R.color.light_grey));
		} else {
			holder.row.setBackgroundColor(context.getResources().getColor(
					R.color.darker_white));
		}

		/* Draw row */
		holder.title.setText(getTitle(position));

		// Four titles are matched by text, ignoring case, to built-in action icons; every other
		// row decodes its bitmap from assets.
		if (getTitle(position).equalsIgnoreCase("Share")) {
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_action_share));
		} else if (getTitle(position).equalsIgnoreCase("Feedback")) {
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_action_email));
		} else if (getTitle(position).equalsIgnoreCase("Rate Us")) {
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_action_important));
		} else if (getTitle(position).equalsIgnoreCase("More Apps")) {
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_action_group));
		} else {
			holder.icon.setImageBitmap(loadIcon(position));
		}
		// Set on every bind because rows are recycled; CategoryHolder's click handler reads this
		// tag to report the position.
		holder.row.setTag(position);

		return row;

	}
	
	/**
	 * Resolves the theme's actionBarSize attribute to whole pixels, falls back to 0 when the theme
	 * lacks it, and recycles the TypedArray afterwards.
	 */
	private int getActionBarHeight() {
	    int height = 0;

	        TypedArray actionbarSizeTypedArray = context.getTheme().obtainStyledAttributes(new int[] { R.attr.actionBarSize });
	        height = actionbarSizeTypedArray.getDimensionPixelOffset(0, 0);
	        actionbarSizeTypedArray.recycle();

	    return height;
	}

	private Bitmap loadIcon(int position) {
		// Stays null when the asset can't be opened or decoded, and the row then shows no icon.
		Bitmap bitmap = null;
		InputStream ims = null;
		try {
			ims = context.getAssets().open(icons[position]);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// ARGB_4444 uses two bytes per pixel instead of four, halving icon memory at lower
			// color depth.
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;

			bitmap = BitmapFactory.decodeStream(ims, null, options);
		}
		catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ims != null) {
				try {
					ims.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	// Set background color of selected item
	public void setSelected(int position) {
		selectedIndex = position;
		notifyDataSetChanged();
	}
}
