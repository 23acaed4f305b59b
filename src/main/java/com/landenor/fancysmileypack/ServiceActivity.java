/*
 * Starts AppIconService and finishes right away, so launching this activity only starts the
 * service and sets no content view.
 */
package com.landenor.fancysmileypack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.landenor.fancysmileypack.service.AppIconService;

public class ServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent serviceIntent = new Intent(this, AppIconService.class);
		startService(serviceIntent);
		finish();
	}

}
