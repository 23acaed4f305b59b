/*
 * Fills a list of text-size choices: each row shows one label from the typefaces string array,
 * drawn at the matching entry of the activity's sizeOptions and in the font whose index
 * AppSettings stores. The activity owns the size values and selectedSize, and the adapter reads
 * them on every bind. After changing selectedSize the activity must call notifyDataSetChanged for
 * the radio marks to move.
 */
package com.landenor.fancysmileypack;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landenor.fancysmileypack.adapter.RadioHolder;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.review.FontLoader;

class FontSizeAdapter extends BaseAdapter {

	Context context;
	String fontNames[] = null;
	String fontFiles[] = null;

	final FontSizeActivity activity;

	public FontSizeAdapter(FontSizeActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		this.fontNames = context.getResources().getStringArray(R.array.typefaces);
		this.fontFiles = FontLoader.getFontNames(context);
	}

	public int getCount() {
		// The row count comes from the label array, so activity.sizeOptions needs at least as many
		// entries, or getView fails with an index error.
		return fontNames.length;
	}

	public Object getItem(int position) {
		return getFontName(position);
	}

	public String getFontName(int position) {
		return this.fontNames[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RadioHolder holder;
		
		if (row == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.list_item_typeface, null, false);

			holder = new RadioHolder(row);
			row.setTag(holder);
		} else {
			holder = (RadioHolder) row.getTag();
		}
		
		AppSettings settings = AppSettings.getInstance(context.getApplicationContext());
		holder.nameView.setText(this.fontNames[position]);

		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		float sizeInSP = activity.sizeOptions[position];
		// Converts sp to pixels with the display's scaled density, e.g. 18 sp at a scaled density
		// of 3 gives 54 px; the next line sets it as PX so it is not scaled twice.
		float sizeInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeInSP, metrics);
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixels);
		holder.nameView.setTextColor(settings.getHighlightColor());
		// The stored font index must be inside fontFiles.
		holder.nameView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Font/" + fontFiles[settings.getFontIndex()]));
		// The radio only marks the choice; being unclickable, it leaves taps to the list row's
		// item click.
		holder.radioButton.setClickable(false);

		// Floats are compared exactly, so a row is checked only when its option equals
		// selectedSize.
		if (activity.sizeOptions[position] == activity.selectedSize) {
			holder.radioButton.setChecked(true);
		} else {
			holder.radioButton.setChecked(false);
		}

		return row;
	}
}
