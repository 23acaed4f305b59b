/*
 * Checks CropLayout's crop box on a 300x400 view, with and without a source bitmap; native
 * graphics mode lets real bitmaps be created. layout sets the bitmap and options, then measures
 * and lays the view out at exactly 300x400. drag sends a down, moves and an up at y 200 straight
 * to onTouchEvent. getCropBounds gives four values, in source pixels when an image is set and in
 * view pixels without one.
 */
package com.landenor.fancysmileypack.crop;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropLayoutTest {

	/** A 300x400 crop view; with a 600x400 source the image is shown at half size, 100 px down. */
	private static CropLayout layout(Bitmap source) {
		CropLayout crop = new CropLayout(RuntimeEnvironment.getApplication(), null);
		crop.setBitmap(source);
		// The second option is true exactly when there is no source bitmap.
		crop.setOptions(true, source == null);
		crop.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		crop.layout(0, 0, 300, 400);
		return crop;
	}

	private static void drag(CropLayout crop, float... xs) {
		// The event times only order the events; y 200 lies inside the shown image, which spans
		// 100 to 300 px.
		crop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 200, 0));
		for (int i = 1; i < xs.length; i++) {
			crop.onTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, xs[i], 200, 0));
		}
		crop.onTouchEvent(MotionEvent.obtain(0, xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], 200, 0));
	}

	@Test
	public void theBoxIsTheCentredSquareGivenInSourcePixels() {
		CropLayout crop = layout(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));

		// A 400 px square centred in the 600x400 source starts at x (600 - 400) / 2 = 100 and y 0.
		assertArrayEquals(new float[] { 100, 0, 400, 400 }, crop.getCropBounds(), 0);
	}

	@Test
	public void aDragMovesTheBoxButNotPastTheImageEdge() {
		CropLayout crop = layout(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
		// At half scale one view pixel is two source pixels: the first 40 px move takes the left
		// from 100 to 20, and the second, which would reach -60, is dropped whole rather than
		// clamped to 0.
		drag(crop, 150, 110, 70);

		// the first 40 px are taken, the next 40 would cross the image's left edge
		assertArrayEquals(new float[] { 20, 0, 400, 400 }, crop.getCropBounds(), 0);
	}

	@Test
	public void withoutAnImageTheBoxIsTheScreensSquareInViewPixels() {
		CropLayout crop = layout(null);
		int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
		// Without an image the box follows the display, not the 300x400 view: a square as wide as
		// the screen, its top half of the leftover height.
		int top = (height - width) / 2;

		assertArrayEquals(new float[] { 1, top, width, top + width }, crop.getCropBounds(), 0);
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void withoutAnImageTheBoxIsASquareAtLowDensityToo() {
		withoutAnImageTheBoxIsTheScreensSquareInViewPixels();
	}
}
