/*
 * Lists every font file returned by FontLoader.getFontNames, drawing each row in its own font from
 * the Font asset folder and tinting it with the stored highlight color. The radio is checked only
 * on the row whose position equals the activity's previouslySelected, so the activity calls
 * notifyDataSetChanged after changing that field.
 */
package com.landenor.fancysmileypack;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landenor.fancysmileypack.adapter.RadioHolder;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.review.FontLoader;

class TypeFaceAdapter extends BaseAdapter {

	Context context;
	String fontFiles[] = null;

	final TypeFaceActivity activity;

	public TypeFaceAdapter(TypeFaceActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		// Row positions index this array, and the chosen position is stored as the font index that
		// FontSizeAdapter looks up in the same FontLoader list.
		this.fontFiles = FontLoader.getFontNames(context);
	}

	@Override
	public int getCount() {
		return fontFiles.length;
	}

	@Override
	public Object getItem(int position) {
		return getFontFile(position);
	}

	public String getFontFile(int position) {
		return this.fontFiles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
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
		
		// A new Typeface is built from assets on every bind, recycled rows included.
		holder.nameView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Font/" + fontFiles[position]));
		holder.nameView.setTextColor(AppSettings.getInstance(context.getApplicationContext()).getHighlightColor());
		holder.radioButton.setClickable(false);

		if (position == activity.previouslySelected) {
			holder.radioButton.setChecked(true);
		} else {
			holder.radioButton.setChecked(false);
		}

		return row;
	}
}
