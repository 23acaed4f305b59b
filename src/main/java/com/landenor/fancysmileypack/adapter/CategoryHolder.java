/*
 * Holds the views of one category row and, once per inflated row, attaches a click handler that
 * passes the row's position tag to the owning adapter's StatusListener.
 */
package com.landenor.fancysmileypack.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landenor.fancysmileypack.R;

class CategoryHolder {

	public ImageView icon;
	public TextView title;
	public TextView header;
	public View divider;
	public LinearLayout row;
	final CategoryAdapter owner;
		
	public CategoryHolder(final CategoryAdapter owner, View rootView){
		this.owner = owner;
		icon = (ImageView) rootView.findViewById(R.id.listitem_category_icon);
		title = (TextView) rootView.findViewById(R.id.listitem_category_text);
		header = (TextView) rootView.findViewById(R.id.listitem_category_header);
		row = (LinearLayout) rootView.findViewById(R.id.row_container);
		divider = rootView.findViewById(R.id.category_divider);

		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = 0;

				// Falls back to position 0 unless the clicked view is the LinearLayout row that
				// carries the Integer tag set in getView.
				if (v instanceof LinearLayout) {
					position = (Integer) v.getTag();
				}

				owner.listener.onClick(position);
			}
		});
	}
}
