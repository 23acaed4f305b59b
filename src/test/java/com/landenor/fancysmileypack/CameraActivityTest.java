/*
 * Drives CameraActivity through its lifecycle and through its camera surface callbacks. One test
 * checks that the activity holds exactly one sensor listener while resumed and none while paused.
 * The other turns the camera feature off, plays the surface callbacks and a click by hand, and
 * expects the activity to stay open.
 */
package com.landenor.fancysmileypack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.landenor.fancysmileypack.views.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/** The capture screen; Robolectric's camera reports no surface, so the test hands it one. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void theRotationIsTrackedAgainAfterAPause() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before setup, so it already exists when the activity
		// registers for sensors while starting.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class).setup();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		screen.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		screen.resume();
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void withoutACameraTheScreenShowsAndCapturesNothing() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		CameraView camera = (CameraView) activity.findViewById(R.id.camera_view);
		// The callbacks follow the system's order: created, then changed with the view's own size,
		// then destroyed after the click.
		camera.surfaceCreated(camera.getHolder());
		camera.surfaceChanged(camera.getHolder(), 0, camera.getWidth(), camera.getHeight());
		ViewGroup frame = (ViewGroup) camera.getParent();
		// The last child of the camera view's parent frame is the control this test clicks as
		// capture; with no camera it must neither throw nor finish the activity.
		frame.getChildAt(frame.getChildCount() - 1).performClick();
		camera.surfaceDestroyed(camera.getHolder());

		assertFalse(activity.isFinishing());
	}
}
