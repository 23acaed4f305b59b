/*
 * Draws and drives a touch color picker: a square area showing white, the current hue and black,
 * plus a hue bar and an alpha bar laid over a tiled bitmap pattern. computeLayout derives every
 * coordinate from the view size when bounds change, then places the thumbs from the initial color.
 * onTouchEvent routes a touch to the area or bar it hits, which updates hueColor, pickedColor (RGB
 * only) and alpha, and then selectedColor. updateShaders rebuilds the area and alpha gradients
 * from that state, reports selectedColor to the IntCallback and schedules a redraw. onDraw paints
 * in a fixed order, and some draw methods rewrite shared geometry fields as they go.
 */
package com.landenor.fancysmileypack.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.landenor.fancysmileypack.IntCallback;
import com.landenor.fancysmileypack.R;

@SuppressLint("NewApi")
public class ColorPickerView extends View {
	private IntCallback listener;
	private Paint paint;

	/**
	 * selectedColor is the ARGB value reported to the listener, and pickedColor holds only the RGB
	 * read from the saturation area. color is the constructor's initial value and is read only
	 * when layout places the thumbs.
	 */
	private int selectedColor, pickedColor, color;
	private int hueColor = Color.RED;
	private int alpha = 255;

	/**
	 * Row geometry for the two bars, which drawHueBar and drawAlphaBar overwrite on every draw.
	 * After onDraw returns these fields hold the alpha row.
	 */
	private int barLeft, secondBarY, secondBarRight, secondBarEndY;
	private int alphaThumbX;

	private Shader hueShader, satShader, alphaShader;
	private Shader patternShader;

	private int size;
	private int top;
	private int areaLeft, areaRight, areaBottom;
	/**
	 * Margin of 5 dp, in pixels, by which each white rounded backdrop extends past its bar or
	 * area.
	 */
	private int thumbInset = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 5f, getResources()
					.getDisplayMetrics());

	/**
	 * Hues in descending order (red, magenta, blue, cyan, green, yellow, back to red), so a hue
	 * angle h lies at (360 - h) / 360 of the bar's span.
	 */
	private static final int[] hueColors = { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
			0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000, };

	private int barThickness;
	private int areaHeight;

	private int hueThumbX;

	private int saturationThumbX, saturationThumbY;

	private Bitmap patternBitmap;

	private int padding;

	public ColorPickerView(Context context, IntCallback callback, int color) {
		super(context);
		// Layer types exist only from API 11 on; on those versions this view draws in software.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);

		// tiled pattern drawn behind the alpha bar
		patternBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.alpha_pattern);
		// Repeating the bitmap in both directions fills the alpha bar's whole stroke, whatever its
		// length.
		patternShader = new BitmapShader(patternBitmap, TileMode.REPEAT,
				TileMode.REPEAT);

		this.listener = callback;
		this.color = color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes whatever their mode, raised to at least 200 px each.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		width = Math.max(width, 200);
		height = Math.max(height, 200);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Geometry is rebuilt only when bounds change. The rebuild also re-places the thumbs from
		// the constructor's color and reports that color through updateShaders.
		if (changed) {
			computeLayout();
		}
	}

	private void computeLayout() {
		final int width = getWidth();
		final int height = getHeight();
		// Example, a 400 x 600 portrait view: size 400, top 60, areaHeight 240 on a screen taller
		// than 480 px, barThickness 32, padding 24, areaLeft 64, areaBottom 300, areaRight 336,
		// and a hue bar from x 40 to 360.
		size = Math.min(width, height);
		if (size < 200)
			size = 200;

		top = (int) (getHeight() * 0.1);

		if (getResources().getDisplayMetrics().heightPixels <= 480) {
			areaHeight = (int) (size * 0.5);
		} else {
			areaHeight = (int) (size * 0.6);
		}

		barThickness = (int) (size * 0.08);

		// From here on, size is the full width in landscape. Padding and every horizontal extent
		// then follow the width, while areaHeight and barThickness stay based on the shorter side.
		if (width > height) {
			size = width;
		}

		padding = (int) (size * 0.06);

		areaLeft = (int) (padding + (Math.min(width, height) * .1));
		areaBottom = top + areaHeight;
		areaRight = size - (padding + barThickness / 2) - padding;

		// The stops are evenly spaced because positions is null, matching the equal segments
		// interpolateColor uses to place the hue thumb.
		hueShader = new LinearGradient(padding + barThickness / 2, areaBottom
				+ padding, size - (padding + barThickness / 2), areaBottom
				+ padding, hueColors, null, Shader.TileMode.REPEAT);

		float hsv[] = new float[3];
		Color.colorToHSV(color, hsv);
		// Needs size, top, areaHeight, padding and barThickness, all set above.
		setOldColorPointers(hsv);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Order matters. drawHueBar sets secondBarY to the hue row and drawAlphaBar moves it
		// to the alpha row, so each indicator must follow its own bar. drawPicker comes last so
		// the thumb sits on top.
		canvas.save();

		paint.reset();

		drawHueBar(canvas);
		drawHueIndicator(canvas);
		drawAlphaBar(canvas);
		drawAlphaIndicator(canvas);
		drawSaturationArea(canvas);
		drawPicker(canvas);

		canvas.restore();
	}

	private void drawHueIndicator(Canvas canvas) {
		paint.reset();
		paint.setDither(true);
		paint.setAntiAlias(true);
		canvas.drawLine(hueThumbX, secondBarY - barThickness / 2, hueThumbX,
				secondBarY + barThickness / 2, paint);
	}

	private void drawAlphaIndicator(Canvas canvas) {
		paint.reset();
		paint.setDither(true);
		paint.setAntiAlias(true);
		canvas.drawLine(alphaThumbX,
				secondBarY - barThickness / 2,
				alphaThumbX,
				secondBarY + barThickness / 2, paint);
	}

	private void drawHueBar(Canvas canvas) {
		barLeft = padding + barThickness / 2;
		// secondBarY and secondBarEndY are equal, so the bar is a horizontal line stroked
		// barThickness wide. In the 400 x 600 example it sits at y 384.
		secondBarY = top * 2 + areaHeight + padding;
		secondBarRight = size - (padding + barThickness / 2);
		secondBarEndY = top * 2 + areaHeight + padding;

		paint.reset();

		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(new RectF(barLeft - thumbInset, secondBarY
				- barThickness / 2 - thumbInset, secondBarRight + thumbInset,
				secondBarEndY + barThickness / 2 + thumbInset), 6, 6, paint);

		paint.setShader(hueShader);
		paint.setStrokeWidth(barThickness);
		paint.setStyle(Style.STROKE);
		canvas.drawLine(barLeft, secondBarY, secondBarRight,
				secondBarEndY, paint);
	}

	private void drawAlphaBar(Canvas canvas) {
		barLeft = padding + barThickness / 2;
		// Adds to the hue row's y instead of recomputing it: padding 24 plus barThickness 32 puts
		// the alpha row at 440 in the example. A second call without drawHueBar in between would
		// push it further down.
		secondBarY = secondBarY + padding + barThickness;
		secondBarRight = size - (padding + barThickness / 2);
		secondBarEndY = secondBarEndY + padding + barThickness;

		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(new RectF(barLeft - thumbInset, secondBarY
				- barThickness / 2 - thumbInset, secondBarRight + thumbInset,
				secondBarEndY + barThickness / 2 + thumbInset), 6, 6, paint);

		paint.setStrokeWidth(barThickness);
		paint.setStyle(Style.STROKE);
		// The tiled pattern goes down first so that the alpha gradient shows it through. That
		// gradient runs from opaque pickedColor on the left to transparent on the right.
		paint.setShader(patternShader);
		paint.setDither(true);
		paint.setAntiAlias(true);
		canvas.drawLine(barLeft, secondBarY, secondBarRight,
				secondBarEndY, paint);
		paint.setShader(alphaShader);
		canvas.drawLine(barLeft, secondBarY, secondBarRight,
				secondBarEndY, paint);
	}

	private void drawSaturationArea(Canvas canvas) {
		paint.reset();
		paint.setDither(true);
		paint.setAntiAlias(true);

		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(new RectF(areaLeft - thumbInset, top - thumbInset,
				areaRight + thumbInset, areaBottom + thumbInset), 6, 6, paint);

		paint.reset();
		paint.setDither(true);
		paint.setAntiAlias(true);

		paint.setShader(satShader);
		paint.setStyle(Style.FILL);
		canvas.drawRect(areaLeft, top, areaRight, areaBottom, paint);
	}

	private void drawPicker(Canvas canvas) {
		paint.reset();
		paint.setAntiAlias(true);

		canvas.save();
		// Clipping keeps the thumb rings inside the area when the thumb sits on its edge.
		canvas.clipRect(areaLeft, top, areaRight, areaBottom);
		int radius = (int) (size * 0.02);
		paint.setStrokeWidth((float) (size * 0.005));
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLACK);
		// A black ring inside a slightly larger white ring keeps the thumb visible on both light
		// and dark colors.
		canvas.drawCircle(saturationThumbX, saturationThumbY, radius, paint);
		paint.setColor(Color.WHITE);

		canvas.drawCircle(saturationThumbX, saturationThumbY, radius
				+ paint.getStrokeWidth(), paint);
		paint.reset();
	}

	private int clamp(int c) {
		// Keeps each channel in 0..255. expandColorDegree leaves that range when the point lies
		// right of top + areaHeight or below areaBottom.
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}

	private int interpolate(int a, int b, float proportion) {
		// Linear step from a toward b with the offset rounded: proportion 0 gives a and 1 gives b.
		return (int) (a + Math.round(proportion * (b - a)));
	}

	private int interpolateColor(int[] colors, float unit) {
		// The ends return directly, which also keeps i + 1 inside the array when unit is exactly
		// 1.
		if (unit <= 0) {
			return colors[0];
		}
		if (unit >= 1) {
			return colors[colors.length - 1];
		}

		// Scales unit onto the colors.length - 1 segments: i picks the segment and p becomes the
		// fraction inside it. Example, unit 0.25 over the seven hue stops: p is 1.5, so i is 1 and
		// p is 0.5, halfway from magenta to blue, giving opaque (128, 0, 255).
		float p = unit * (colors.length - 1);
		int i = (int) p;
		p -= i;

		int c0 = colors[i];
		int c1 = colors[i + 1];
		int a = interpolate(Color.alpha(c0), Color.alpha(c1), p);
		int r = interpolate(Color.red(c0), Color.red(c1), p);
		int g = interpolate(Color.green(c0), Color.green(c1), p);
		int b = interpolate(Color.blue(c0), Color.blue(c1), p);

		return Color.argb(a, r, g, b);
	}

	private int expandColorDegree(int x, int y) {
		// Both offsets are measured from top, the same origin the satShader gradients use.
		int calcX = x - top;
		int calcY = y - top;

		// Share of white to mix in: 1 at calcX 0, falling to 0 at calcX areaHeight.
		float alphaDouble = (float) ((areaHeight - calcX) * 1.0 / areaHeight * 1.0);
		int red, green, blue;
		red = Color.red(hueColor);
		green = Color.green(hueColor);
		blue = Color.blue(hueColor);
		int tempRed = (int) (red + (255 - Color.red(hueColor)) * alphaDouble);
		int tempGreen = (int) (green + (255 - Color.green(hueColor))
				* alphaDouble);
		int tempBlue = (int) (alphaDouble * (255 - Color.blue(hueColor)) + blue);

		// Then darkens toward black by calcY / areaHeight. Example, red hue with areaHeight 240:
		// calcX 120 and calcY 0 give whiteness 0.5 and (255, 127, 127), while calcY 240 gives
		// black.
		int lastRed = (int) (tempRed - calcY * 1.0 / areaHeight * tempRed);
		int lastGreen = (int) (tempGreen - calcY * 1.0 / areaHeight * tempGreen);
		int lastBlue = (int) (tempBlue - tempBlue * (calcY * 1.0 / areaHeight));

		return Color.rgb(clamp(lastRed), clamp(lastGreen), clamp(lastBlue));
	}

	private void setOldColorPointers(float[] hsv) {
		// Reverses the angle to match the order of hueColors. Example, cyan at 180 degrees: h is
		// 0.5, the span is 400 - 80 = 320, hueThumbX is 200, and interpolateColor lands exactly on
		// the cyan stop.
		float h = (360f - hsv[0]) / 360f;
		hueThumbX = (int) ((size - (padding + barThickness / 2) * 2) * h
				* 1f) + (padding + barThickness / 2);
		hueColor = interpolateColor(hueColors, h);

		// Saturation 0 puts the thumb at x = top and value 1 at y = top, the inverse of the
		// mapping in expandColorDegree.
		saturationThumbX = (int) (hsv[1] * areaHeight) + top;
		saturationThumbY = (int) (top + areaHeight - hsv[2] * areaHeight);
		pickedColor = expandColorDegree(saturationThumbX, saturationThumbY);

		// Alpha 255 sits at the left end of the alpha bar and 0 at the right, the same direction
		// onAlphaPicked reads back.
		alphaThumbX = padding
				+ barThickness
				/ 2
				+ ((size - (padding + barThickness / 2) * 2) * (255 - Color
						.alpha(color)) / 255);
		alpha  = Color.alpha(color);

		selectedColor = applyAlpha(alpha);

		updateShaders();
	}

	/**
	 * Combines the RGB of pickedColor with the value of the alpha field.
	 */
	public int applyAlpha(int alpha) {
		return Color.argb(this.alpha, (Color.red(pickedColor)),
				(Color.green(pickedColor)), (Color.blue(pickedColor)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches inside a size x size square, horizontally centred and starting at the top of
		// the saturation area where the drawing starts, are handled. Others are consumed without
		// effect.
		int startX = (getWidth() - size) / 2;
		int startY = top;
		if (event.getX() < startX || event.getX() > startX + size
				|| event.getY() < startY || event.getY() > startY + size) {
		} else {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// These row bounds repeat the formulas in drawHueBar and drawAlphaBar, so both
			// must change together.
			if (x >= areaLeft && x <= areaRight && y >= top && y <= areaBottom) {
				onSaturationPicked(x, y);
			} else if (x >= (padding + barThickness / 2)
					&& x <= size - (padding + barThickness / 2)
					&& y >= top * 2 + areaHeight + padding - barThickness / 2
					&& y <= top * 2 + areaHeight + padding + barThickness / 2) {
				onHuePicked(x, y);
			} else if (x >= padding + barThickness / 2
					&& x <= size - (padding + barThickness / 2)
					&& y >= top * 2 + areaHeight + padding * 2 + barThickness
							- barThickness / 2 && y <= top * 2 + areaHeight
									+ padding * 2 + barThickness + barThickness
									/ 2) {
				onAlphaPicked(x, y);
			}
			// Runs after any touch inside the square, even one that hits no control, so the
			// listener is called each time.
			updateShaders();
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}
	
	private void onSaturationPicked(int x, int y) {
		saturationThumbX = x;
		saturationThumbY = y;

		pickedColor = expandColorDegree(saturationThumbX, saturationThumbY);
		selectedColor = applyAlpha(alpha);
	}

	private void onHuePicked(int x, int y) {
		// Offset along the bar divided by its span: in the example, x 200 gives 160 / 320 = 0.5.
		float unit = (float) ((x - (padding + barThickness / 2)) * 1.0
				/ (size - (padding + barThickness / 2) * 2) * 1.0);
		hueThumbX = x;
		hueColor = interpolateColor(hueColors, unit);
		// Re-reads the color under the unchanged saturation thumb using the new hue.
		pickedColor = expandColorDegree(saturationThumbX, saturationThumbY);
		selectedColor = applyAlpha(alpha);
	}

	private void onAlphaPicked(int x, int y) {
		alphaThumbX = x;

		// Integer arithmetic: x 200 in the example gives 255 - 40800 / 320 = 128.
		alpha = 255 - ((x - (padding + barThickness / 2)) * 255)
				/ (size - (padding + barThickness / 2) * 2);

		selectedColor = applyAlpha(alpha);
	}
	
	private void notifyListener(){
		listener.onSelected(selectedColor);
	}
	
	private void updateShaders() {
		// Only the x range matters for this horizontal gradient. It matches the bar and fades
		// pickedColor to fully transparent.
		alphaShader = new LinearGradient(padding + barThickness / 2, getBottom()
				- barThickness - padding, size
				- (padding + barThickness / 2),  getBottom()
				- barThickness - padding, new int[] {  pickedColor,
				0 }, null, TileMode.REPEAT);
		// White to hue across areaHeight, multiplied by white to black downward, gives the same
		// colors expandColorDegree computes point by point.
		satShader = new ComposeShader(
				new LinearGradient(top, top, top + areaHeight, top, new int[] {
						Color.WHITE, hueColor }, null, TileMode.CLAMP),
				new LinearGradient(top, top, top, top + areaHeight, new int[] {
						Color.WHITE, Color.BLACK }, null, TileMode.CLAMP),
				Mode.MULTIPLY);
		
		// Notifies before the redraw, on every call including the one from computeLayout.
		notifyListener();
		postInvalidate();
	}
}
