/*
 * Draws a filled oval spanning the whole view in the color given to setColor, which invalidates
 * the view so the new color shows on the next draw.
 */
package com.landenor.fancysmileypack.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorElementView extends View
{
	
	private Paint paint;
	private RectF bounds;

	public ColorElementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Until setColor runs, Paint's default black is used.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		bounds = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawOval(bounds, paint);
	}
	public void setColor(int color)
	{
		paint.setColor(color);
		invalidate();
	}

}
