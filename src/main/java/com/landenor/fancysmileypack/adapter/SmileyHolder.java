/*
 * Binds clicks on one smiley cell to the adapter's listener. Image taps select, long presses
 * report the position, and add taps report an add only while the adapter is not busy.
 */
package com.landenor.fancysmileypack.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.views.RecycledImageView;

class SmileyHolder implements OnClickListener, OnLongClickListener {
	final SmileyAdapter owner;
	public RecycledImageView image;
	public ImageView addButton;
	
	public SmileyHolder(SmileyAdapter owner, View v) {
		this.owner = owner;
		image = (RecycledImageView) v.findViewById(R.id.image);
		addButton = (ImageView) v.findViewById(R.id.addButton);
		
		image.setOnClickListener(this);
		image.setOnLongClickListener(this);
		addButton.setOnClickListener(this);
		image.setBackgroundColor(owner.context.getResources().getColor(android.R.color.transparent));
	}
	
	public void onClick(View v) {
		// The item is looked up in the adapter's current list at click time, so a list swapped
		// after binding gives whatever now sits at that position.
		int position = (Integer)image.getTag();
		SmileyItem smiley = (SmileyItem) owner.items.get(position);
		switch (v.getId()) {
			case R.id.addButton: {
				if (!owner.busy) {
					
					// This always sets busy to true, so further add taps do nothing until the
					// adapter's dialog callbacks reset it.
					owner.busy = !owner.busy;
					owner.listener.onSmileyAdded(smiley, owner.subcategory);
				}
				break;
			}

			case R.id.image: {
				owner.listener.onSmileySelected(smiley);
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		owner.listener.onPositionLongClick((Integer)image.getTag());
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
