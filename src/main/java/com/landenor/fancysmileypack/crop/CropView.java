/*
 * Paints the crop overlay onto a supplied Canvas, using state pushed in through setters: the crop
 * rectangle, the view size, two handle bitmaps and four CropHandle positions. draw runs three
 * passes in a fixed order: dim outside the rectangle, stroke a dashed white border, then draw the
 * handles, so the handles land on top of the border. All passes share one Paint, and each pass
 * sets the colour, alpha and style it needs before drawing.
 */
package com.landenor.fancysmileypack.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * Draws the crop overlay: dims the area outside cropRect, outlines it with a dashed border and
 * draws a bitmap at each edge handle. setCropRect, setBitmapsAndHandles and setViewSize must all
 * be called before draw.
 */
public class CropView {

    private Bitmap sideHandleBitmap;
    private Bitmap topHandleBitmap;

    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private CropRect cropRect;
    private CropHandle leftHandle;
    private CropHandle topHandle;
    private CropHandle rightHandle;
    private CropHandle bottomHandle;


    public CropView(Context context) {
        // FILTER_BITMAP_FLAG smooths scaled bitmaps, and anti-aliasing softens the border edges.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
    }

    public void setCropRect(CropRect cropRect) {
        this.cropRect = cropRect;
    }

    public void setBitmapsAndHandles(Bitmap sideHandleBitmap, Bitmap topHandleBitmap,
                                     CropHandle leftHandle, CropHandle topHandle,
                                     CropHandle rightHandle, CropHandle bottomHandle
    ) {
        this.sideHandleBitmap = sideHandleBitmap;
        this.topHandleBitmap = topHandleBitmap;
        this.leftHandle = leftHandle;
        this.topHandle = topHandle;
        this.rightHandle = rightHandle;
        this.bottomHandle = bottomHandle;
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void draw(Canvas canvas) {

        drawDimOverlay(canvas);
        drawCropBorder(canvas);
        drawHandles(canvas);

    }

    private void drawHandles(Canvas canvas) {

        // Each bitmap's top-left corner goes at its handle's x and y. The side bitmap serves left
        // and right, and the top bitmap serves top and bottom.
        canvas.drawBitmap(sideHandleBitmap, leftHandle.getX(),
                leftHandle.getY(), null);
        canvas.drawBitmap(topHandleBitmap, topHandle.getX(),
                topHandle.getY(), null);
        canvas.drawBitmap(sideHandleBitmap, rightHandle.getX(),
                rightHandle.getY(), null);
        canvas.drawBitmap(topHandleBitmap, bottomHandle.getX(),
                bottomHandle.getY(), null);

    }

    private void drawCropBorder(Canvas canvas) {

        // Draws 6 px of dash, then leaves a 6 px gap, starting 1 px into the pattern.
        DashPathEffect dashPath = new DashPathEffect(new float[]{6,6},
                1);
        paint.setPathEffect(dashPath);
        // setColor also resets alpha to opaque, which undoes the alpha 100 left on the shared
        // paint by the dim pass.
        paint.setColor(Color.WHITE);

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cropRect.getLeft(), cropRect.getTop(), cropRect.getRight(), cropRect.getBottom(),
                paint);

    }

    private void drawDimOverlay(Canvas canvas) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        // Must come after setColor, which would otherwise reset it. 100 of 255 gives roughly 39%
        // black.
        paint.setAlpha(100);
        // Four strips cover everything outside the rect without overlap: full-height strips on the
        // left and right, plus top and bottom strips limited to the rect's width.
        canvas.drawRect(0, 0, cropRect.getLeft(), viewHeight, paint);
        canvas.drawRect(cropRect.getLeft(), 0, cropRect.getRight(), cropRect.getTop(),
                paint);
        canvas.drawRect(cropRect.getLeft(), cropRect.getBottom(),
                cropRect.getRight(), viewHeight, paint);
        canvas.drawRect(cropRect.getRight(), 0, viewWidth, viewHeight,
                paint);
    }

}
