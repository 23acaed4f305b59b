/*
 * Loads the image at the intent's data URI, shows it in a CropLayout and returns the chosen crop
 * bounds. Done returns RESULT_OK with the same URI and the bounds in the "selected" extra, and
 * back returns RESULT_CANCELED. finish is overridden so the decoded bitmap is recycled on every
 * exit path.
 */
package com.landenor.fancysmileypack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.landenor.fancysmileypack.crop.CropLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropActivity extends Activity implements OnClickListener {
	
	private CropLayout cropLayout;
	private Bitmap sourceBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		final Uri data = getIntent().getData();
		InputStream selectedStream = null;
		try {
			selectedStream = getContentResolver().openInputStream(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Nothing to crop: the editor gets a cancel and adds no smiley.
			finish();
			return;
		}
		// The whole image is decoded into memory. The stream is closed right after, since only the
		// bitmap is kept.
		sourceBitmap = BitmapFactory.decodeStream(selectedStream);
		try {
			selectedStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		cropLayout = (CropLayout) findViewById(R.id.crop_layout);
		cropLayout.setBitmap(sourceBitmap);
		cropLayout.setOptions(true, false);
		findViewById(R.id.crop_done_button).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setData(getIntent().getData());
		// Only the bounds and the URI are returned, not the bitmap, which finish recycles.
		intent.putExtra("selected", cropLayout.getCropBounds());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void finish() {
		// Null when opening the stream failed, because finish then runs before any decoding.
		if(sourceBitmap != null)
			sourceBitmap.recycle();
		super.finish();
	}	
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
}
