/*
 * Dialog that offers two image sources: picking from the gallery or shooting with the app's camera
 * screen. Each choice starts an activity for a result on the owning CustomSmileyActivity, with a
 * separate request code per source, and then removes managed dialog 100 from that activity.
 */
package com.landenor.fancysmileypack;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

class ImageSourceDialog extends Dialog implements View.OnClickListener {

	final CustomSmileyActivity activity;

	public ImageSourceDialog(CustomSmileyActivity activity, Context context) {
		super(context);
		this.activity = activity;

		setTitle(activity.getResources().getString(R.string.select_img));
		setContentView(R.layout.dialog_img_source);

		// The options are looked up after setContentView, because before it findViewById returns
		// null.
		TextView galleryOptView = (TextView) findViewById(R.id.dialog_option_gallery);
		TextView cameraOptView = (TextView) findViewById(R.id.dialog_option_camera);

		galleryOptView.setOnClickListener(this);
		cameraOptView.setOnClickListener(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Sizes the dialog to 70% of the display width, e.g. 1080 px gives 756 px. The deprecated
		// getWidth call is why the method suppresses deprecation warnings.
		params.width = (int) (((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth() * .7f);
		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.dialog_option_gallery:
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 2154);
			activity.removeDialog(100);
			break;

		case R.id.dialog_option_camera:
			intent = new Intent(activity, CameraActivity.class);
			activity.startActivityForResult(intent, 786);
			activity.removeDialog(100);
			break;

		}
	}

}
