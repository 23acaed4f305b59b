/*
 * Shows an untitled dialog, 90% of the screen wide and as tall as its content. OK opens the system
 * Settings screen and shows a toast pointing to Security, and both OK and Cancel dismiss the
 * dialog.
 */
package com.landenor.fancysmileypack.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.landenor.fancysmileypack.R;

public class SecuritySettingsDialog extends Dialog implements View.OnClickListener{

	public SecuritySettingsDialog(Context context) {
		super(context);
		// Window features must be requested before onCreate calls setContentView, which is why
		// this is done in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_security_settings);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		DisplayMetrics ds = getContext().getResources().getDisplayMetrics();
		// For example, a 1080px-wide screen gives a 972px dialog.
		params.width = (int)(ds.widthPixels * 0.9f);
		getWindow().setAttributes(params);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
			Toast.makeText(getContext(), "Scroll Down & find Security", Toast.LENGTH_LONG).show();
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

}
