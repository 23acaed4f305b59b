/*
 * Holds the image and edit views of one share-list cell and handles clicks on both, using the
 * position GridAdapter last stored in their tags.
 */
package com.landenor.fancysmileypack.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.abc.AnalyticsHelper;
import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.views.RecycledImageView;

import java.io.File;

class ViewHolder implements View.OnClickListener {
	final GridAdapter adapter;
	public ViewHolder(GridAdapter adapter, View v) {
		this.adapter = adapter;
		shareView = (RecycledImageView)v.findViewById(R.id.smiley_imageview);
		editButton = (ImageView)v.findViewById(R.id.edit_imageview);
		shareView.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	public RecycledImageView shareView;
	public ImageView editButton;

	@Override
	public void onClick(View v) {
		// Both views carry the same position tag, so reading shareView's tag works for a click on
		// either one.
		int position = (Integer)shareView.getTag();
		final SmileyItem smiley =  (SmileyItem) adapter.items.get(position);
		switch(v.getId()) {
			case R.id.smiley_imageview:
				Bitmap bitmap = adapter.dialog.renderSmiley(smiley);
				File f = AppUtil.saveBitmap(adapter.dialog.activity, bitmap, ".Share_");
				// If saving returns null, nothing is shared, the count stays the same and the
				// dialog stays open.
				if(f != null) {
					// With a target package, the image goes straight to that app; otherwise the
					// file path goes to AnalyticsHelper.share under the title Share Via.
					if(adapter.dialog.targetPackage != null) {
						AppUtil.shareImage(adapter.dialog.activity, f, adapter.dialog.targetPackage);
					}
					else {
						AnalyticsHelper.share(adapter.dialog.getContext(), new String[] { null, f.getPath() }, "Share Via", null, 4);
					}
					
					SharedPreferences sPref = adapter.dialog.getContext().getSharedPreferences("Preference_file", Context.MODE_PRIVATE);
					int shareCount = sPref.getInt("shareCount", 0);
					// A missing key reads as 0, and the pre-increment stores the old count plus
					// one, so the first share stores 1.
					sPref.edit().putInt("shareCount", ++shareCount).commit();
					adapter.dialog.dismiss();
				}
				break;
			case R.id.edit_imageview:
				PackPreviewDialog previewDialog = new PackPreviewDialog(
						adapter.dialog.activity, 
						smiley, 
						adapter.dialog.title);
				// The share dialog becomes the preview's dismiss listener, so its onDismissed can
				// close the share dialog as well.
				previewDialog.setDismissListener(adapter.dialog);				
				previewDialog.show();
				break;
		}
	}	
}
