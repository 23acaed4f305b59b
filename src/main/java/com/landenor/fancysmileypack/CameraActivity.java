/*
 * Shows a camera view with a crop frame and takes one cropped picture on a tap. The screen
 * orientation is fixed, so an OrientationEventListener tracks the device instead. It is enabled in
 * onResume and disabled in onPause, and it snaps the device angle to 0, 90, 180 or 270 in the
 * rotation field. onClick passes the crop bounds and that rotation to the CameraView, and the
 * captured flag makes later taps do nothing.
 */
package com.landenor.fancysmileypack;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Toast;

import com.landenor.fancysmileypack.crop.CropLayout;
import com.landenor.fancysmileypack.views.CameraView;

public class CameraActivity extends Activity {

	private OrientationEventListener orientationListener;
	private CropLayout cropLayout;
	int rotation = 0;
	boolean captured = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		cropLayout = (CropLayout) findViewById(R.id.crop_layout);
		cropLayout.setOptions(true, true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (orientationListener == null) {
			orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
				@Override
				public void onOrientationChanged(int orientation) {
					// Example: 100 degrees falls in the 45–135 range and gives 90, and 350 gives
					// 0. ORIENTATION_UNKNOWN (-1) is below 45, so it also gives 0.
					if (orientation >= 315 || orientation < 45) {
						rotation = 0;
					}
					if (orientation >= 45 && orientation < 135) {
						rotation = 90;
					}
					if (orientation >= 135 && orientation < 225) {
						rotation = 180;
					}
					if (orientation >= 225 && orientation < 315) {
						rotation = 270;
					}
				}
			};
		}
		// The listener is built once and reused. Without a usable sensor it stays disabled, and
		// rotation keeps its last value, which starts at 0.
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
	}

	public void onClick(View view) {
		if(!captured){
			final CameraView cameraView = findCameraView();
			// Only the unmounted state stops the capture. The user is then sent back, which
			// reports RESULT_CANCELED.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)){
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.nostorage_warning), Toast.LENGTH_LONG).show();
		        onBackPressed();
		        return;
			}
			cameraView.takePicture(cropLayout.getCropBounds(), rotation);
		    captured=true;
		}
	}

	private CameraView findCameraView() {
		return (CameraView) findViewById(R.id.camera_view);
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}
}
