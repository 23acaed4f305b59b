/*
 * Holds one pack row's views and turns a click on the share button or any of its three preview
 * images into a share dialog. The click handler reads the row position from the title view's tag
 * and pulls that subcategory out of the default pack.
 */
package com.landenor.fancysmileypack.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.dialog.ShareDialog;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.model.SmileyPack;
import com.landenor.fancysmileypack.review.FontLoader;
import com.landenor.fancysmileypack.views.FancyTextView;
import com.landenor.fancysmileypack.views.RecycledImageView;

import java.util.ArrayList;

class PackHolder implements OnClickListener {
	final PackAdapter owner;
	
	public FancyTextView priceView;
	public TextView titleView;
	public ImageView expandButton;
	public RecycledImageView firstSmiley, secondSmiley, thirdSmiley;
	
	public PackHolder(PackAdapter owner, View v) {
		this.owner = owner;
		
		priceView = (FancyTextView) v.findViewById(R.id.packPrice);
		titleView = (TextView) v.findViewById(R.id.packTitle);
		// The custom font is applied once, when the holder is built, so recycled rows keep it
		// without re-applying it.
		FontLoader.applyFont(owner.activity, titleView, "Font/ASENINE_.ttf");
		expandButton = (ImageView) v.findViewById(R.id.packShareButton);
		firstSmiley = (RecycledImageView) v.findViewById(R.id.firstRowImage);
		secondSmiley = (RecycledImageView) v.findViewById(R.id.secondRowImage);
		thirdSmiley = (RecycledImageView) v.findViewById(R.id.thirdRowImage);
		
		// All four views share this one handler, so a tap on a preview image opens the same dialog
		// as the share button.
		expandButton.setOnClickListener(this);
		firstSmiley.setOnClickListener(this);
		secondSmiley.setOnClickListener(this);
		thirdSmiley.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The title view must carry an Integer tag holding the row position before any click, or
		// this unboxing cast throws.
		int position = (Integer)titleView.getTag();
		AppSettings settings = AppSettings.getInstance(owner.activity);
		// The pack comes from the settings' default pack name, not from the row, and the position
		// indexes into that pack's subcategory list.
		SmileyPack pack = settings.getPack(settings.getDefaultPackName());
		String smileyName = titleView.getText().toString();
		
		
		owner.logPackEvents(pack.getName(), smileyName);
		
		// The subcategory list at the row position is passed to the dialog through a raw ArrayList
		// cast, together with the adapter's category.
		new ShareDialog(owner.activity, smileyName, 
				(ArrayList)pack.getSubCategories().get(position), owner.category).show();
		
		
	}
}
