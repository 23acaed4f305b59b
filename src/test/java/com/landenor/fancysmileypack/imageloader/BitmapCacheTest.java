package com.landenor.fancysmileypack.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.landenor.fancysmileypack.TestSupport;
import com.landenor.fancysmileypack.model.SmileyItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** An own smiley of a photo larger than the screen: red left half, green right half. */
	private static SmileyItem ownSmiley(String name, float[] bounds) throws Exception {
		Bitmap photo = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		new Canvas(photo).drawRect(1500, 0, 3000, 2000, green);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		SmileyItem item = new SmileyItem();
		item.setId(2);
		item.setPath(file.getPath());
		item.setBounds(bounds);
		return item;
	}

	@Test
	public void ownSmileysAreCutFromTheirFullSizeBoundsOneAfterAnother() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Bitmap right = BitmapCache.getInstance(context).get(ownSmiley("a.png", new float[] { 1700, 500, 1000, 1000 }));
		Bitmap left = BitmapCache.getInstance(context).get(ownSmiley("b.png", new float[] { 300, 500, 1000, 1000 }));

		assertEquals(150, right.getWidth());
		assertEquals(Color.GREEN, right.getPixel(75, 75));
		assertEquals(Color.RED, left.getPixel(75, 75));
	}
}
