/*
 * Caches the name label and radio button of one pack-edit row, so repeated binding skips the view
 * lookups.
 */
package com.landenor.fancysmileypack.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landenor.fancysmileypack.R;

public class RadioHolder {
	public TextView nameView;
	public RadioButton radioButton;

	public RadioHolder(View v) {
		nameView = (TextView) v.findViewById(R.id.pack_edit_item);
		radioButton = (RadioButton) v.findViewById(R.id.pack_edit_radio_button);
	}
}
