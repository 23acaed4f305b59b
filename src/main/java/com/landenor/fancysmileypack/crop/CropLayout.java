package com.landenor.fancysmileypack.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.landenor.fancysmileypack.R;

/**
 * ImageView that draws a scaled bitmap centered in the view, with a square crop box and four edge
 * handles. cropRect drag mode 1.0 means a drag moves the box, and 2.0 means a drag resizes it.
 * Without a bitmap, the box is placed on the screen center and resized around its center.
 */
public class CropLayout extends ImageView implements GestureDetector.OnGestureListener {

	private int imageHeight;
	private int imageWidth;
	private int offsetX;
	private int offsetY;
	
	private int viewWidth;
	private int viewHeight;
	
	private Bitmap sourceBitmap;
	private CropView overlay;
	private boolean showOverlay;
	
	private Matrix matrix = new Matrix();
	
	private CropHandle leftHandle;
	private CropHandle topHandle;
	private CropHandle rightHandle;
	private CropHandle bottomHandle;
	
	private Bitmap topHandleBitmap;
	private Bitmap sideHandleBitmap;
	
	private GestureDetector gestureDetector;
	
	private boolean fixedAspect;
	private CropRect cropRect;
	private Bitmap scaledBitmap;
	
	public CropLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		overlay = new CropView(context);
		gestureDetector = new GestureDetector(this);
	}
	
	/**
	 * The bitmap is only stored here. Scaling happens in setupImage, which runs only when onLayout
	 * reports changed bounds.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.sourceBitmap = bitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(scaledBitmap != null) {
			canvas.drawBitmap(scaledBitmap, offsetX, offsetY, null);
		}
		
		if(showOverlay) {
			overlay.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if(changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			
			setupImage();
		}
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever size the parent offers and ignores the drawable. With an UNSPECIFIED spec
		// the size may be 0.
		int measuredImageWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredImageHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(measuredImageWidth, measuredImageHeight);
	}
	
	private void setupImage() {
		if(sourceBitmap != null) {
			scaledBitmap = scaleBitmap(sourceBitmap);
			updateImageBounds();
		} else {
			// Without a bitmap, the box side is the shorter screen side, centered in screen
			// coordinates. For example, 1080x1920 gives side 1080, left 0, top 420.
			int screenHeight = getResources().getDisplayMetrics().heightPixels;
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			
			int canvasLength = Math.min(screenHeight, screenWidth);
			
			int cropStartLeft = (screenWidth >> 1) - (canvasLength >> 1);
			int cropStartTop = (screenHeight >> 1) - (canvasLength >> 1);
			
			// At every density the box is square: top 420 gives bottom 420 + 1080 = 1500.
			if(getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW){
				cropRect = new CropRect(cropStartLeft, cropStartTop, cropStartLeft+canvasLength, cropStartTop+canvasLength);
			} else {
				cropRect = new CropRect(cropStartLeft, cropStartTop, cropStartLeft+canvasLength, cropStartTop+canvasLength);
			}
		}
		
		// Both branches assign cropRect before this point (scaleBitmap does it for the bitmap
		// case). setupCropRect resets the drag mode to 1.0, so the first drag moves the box.
		setupCropRect();
		createHandles();
		invalidate();
	}
	
	private void setupCropRect() {
		cropRect.setDragMode(1.0f);
		overlay.setCropRect(cropRect);
		overlay.setViewSize(viewWidth, viewHeight);
	}
	
	private void createHandles() {
		// Handles are 50 px at every density.
		int handleWidth = 50;
		
		sideHandleBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.crop_handle_side), handleWidth, handleWidth, true);
		topHandleBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.crop_handle_top), handleWidth, handleWidth, true);
		
		// Each handle is centered on the middle of its edge. syncHandles must compute the same
		// positions, or the handles jump on the first drag.
		leftHandle = new CropHandle((int)(cropRect.getLeft() - (sideHandleBitmap.getWidth() >> 1)), (int)(cropRect.getTop() + (cropRect.getHeight() / 2.0f) - (sideHandleBitmap.getHeight() >> 1)), sideHandleBitmap.getWidth());
		topHandle = new CropHandle((int)(cropRect.getLeft() + (cropRect.getWidth() / 2.0f) - (topHandleBitmap.getWidth() >> 1)), (int)(cropRect.getTop() - (topHandleBitmap.getHeight() >> 1)), topHandleBitmap.getWidth());
		rightHandle = new CropHandle((int)(cropRect.getLeft() + cropRect.getWidth() - (sideHandleBitmap.getWidth() >> 1)), (int)(cropRect.getTop() + (cropRect.getHeight() / 2.0f) - (sideHandleBitmap.getHeight() >> 1)), sideHandleBitmap.getWidth());
		bottomHandle = new CropHandle((int)(cropRect.getLeft() + (cropRect.getWidth() / 2.0f) - (topHandleBitmap.getWidth() >> 1)), (int)(cropRect.getTop() - (topHandleBitmap.getHeight() >> 1) + cropRect.getHeight()), topHandleBitmap.getWidth());
		
		overlay.setBitmapsAndHandles(sideHandleBitmap, topHandleBitmap, leftHandle, topHandle, rightHandle, bottomHandle);
	}
	
	private void updateImageBounds() {
		imageHeight = scaledBitmap.getHeight();
		imageWidth = scaledBitmap.getWidth();
		
		// Centers the image in the view. For example, a 1080 px view and a 1000 px image give
		// offsetX 40.
		offsetX = (viewWidth - scaledBitmap.getWidth()) >> 1;
		offsetY = (viewHeight - scaledBitmap.getHeight()) >> 1;
	}
	
	/**
	 * Handle touch events
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//First we check if this is the start of the "touch" event
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// Several handles can be selected at once if they overlap. A touch inside the box that
			// misses every handle switches to move mode. A touch outside both leaves the previous
			// mode in place.
			boolean handleHit = false;
			
			if(leftHandle.contains(event.getX(), event.getY())) {
				leftHandle.setSelected(true);
				cropRect.setDragMode(2.0f);
				handleHit = true;
			}
			
			if(topHandle.contains(event.getX(), event.getY())) {
				topHandle.setSelected(true);
				cropRect.setDragMode(2.0f);
				handleHit = true;
			}
			
			if(rightHandle.contains(event.getX(), event.getY())) {
				rightHandle.setSelected(true);
				cropRect.setDragMode(2.0f);
				handleHit = true;
			}
			
			if(bottomHandle.contains(event.getX(), event.getY())) {
				bottomHandle.setSelected(true);
				cropRect.setDragMode(2.0f);
				handleHit = true;
			}
			
			//Set the drag mode of the crop region
			if(scaledBitmap != null) {
				if(cropRect.contains(event.getX(), event.getY()) && handleHit == false) {
					cropRect.setDragMode(1.0f);
				}
			} else {
				if(cropRect.contains(event.getX(), event.getY()) && handleHit == false) {
					cropRect.setDragMode(1.0f);
				}
			}
		}
		
		// Selection clears on release but the drag mode does not. A later drag that starts outside
		// the box and the handles keeps the last mode.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			leftHandle.setSelected(false);
			topHandle.setSelected(false);
			rightHandle.setSelected(false);
			bottomHandle.setSelected(false);
		}
		
		// Every event reaches the detector. onDown returns true so the detector keeps the gesture
		// and calls onScroll.
		return gestureDetector.onTouchEvent(event);
	}
	
	/*
	 * The following methods implement the OnGestureListener interface
	 */

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;	
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX and distanceY are the previous position minus the current one, so positive
		// means the finger moved left or up. Exact float comparison holds because this class only
		// ever sets the drag mode to 1.0 or 2.0.
		if(cropRect.getDragMode() == 1.0f) {
			//Perform simple translate, and move the handles with the box
			moveCrop((int)distanceX, (int)distanceY);
			syncHandles();
		} else if(cropRect.getDragMode() == 2.0f) {
			//handle alteration of crop area size
			if(bottomHandle.isSelected()) {
				if(scaledBitmap != null) {
					setResizeRectMovement(distanceY);
				} else {
					setResizeCameraRectMovement(distanceY);
				}
				
				syncHandles();
				invalidate();
			} else if(rightHandle.isSelected()) {
				if(scaledBitmap != null) {
					setResizeRectMovement(distanceX);
				} else {
					setResizeCameraRectMovement(distanceX);
				}
				
				syncHandles();
				invalidate();
			} else if(leftHandle.isSelected()) {
				if(scaledBitmap != null) {
					setResizeRectMovement(distanceX);
				} else {
					setResizeCameraRectMovement(distanceX);
				}
				
				syncHandles();
				invalidate();
			} else if(topHandle.isSelected()) {
				if(scaledBitmap != null) {
					setResizeRectMovement(distanceY);
				} else {
					setResizeCameraRectMovement(distanceY);
				}
				
				syncHandles();
				invalidate();
			}
		}
		
		return true;
	}
	
	/**
	 * Bitmap-mode resize. Left and top handles move the left and top edges together. Right and
	 * bottom handles move the right and bottom edges together. Both edges move by the same amount,
	 * so the box stays square. Growth stops at the image edges, and shrinking stops before
	 * opposite edges cross.
	 */
	private void setResizeRectMovement(float dis) {
		if(leftHandle.isSelected() || topHandle.isSelected()) {
			if(dis > 0) {
				if((cropRect.getLeft() - dis) > offsetX && (cropRect.getTop() - dis) > offsetY) {
					cropRect.setLeft(cropRect.getLeft() - dis);
					cropRect.setTop(cropRect.getTop() - dis);
				}
			}
			if(dis < 0) {
				if((cropRect.getLeft() - dis) < cropRect.getRight() && (cropRect.getTop() - dis) < cropRect.getBottom()) {
					cropRect.setLeft(cropRect.getLeft() - dis);
					cropRect.setTop(cropRect.getTop() - dis);
				}
			}
		}
		if(rightHandle.isSelected()  || bottomHandle.isSelected()) {
			if(dis > 0) {
				if((cropRect.getLeft()) < (cropRect.getRight() - dis) && (cropRect.getTop()) < cropRect.getBottom() - dis) {
					cropRect.setRight(cropRect.getRight() - dis);
					cropRect.setBottom(cropRect.getBottom() - dis);
				}
			}
			if(dis < 0) {
				if((cropRect.getRight() - dis) < (offsetX + imageWidth) && (cropRect.getBottom() - dis) < (offsetY + imageHeight)) {
					cropRect.setRight(cropRect.getRight() - dis);
					cropRect.setBottom(cropRect.getBottom() - dis);
				}
			}
		}
	}
	
	/**
	 * Camera-mode resize moves all four sides by dis, so the box keeps its center. For example,
	 * dis 10 widens it by 20. Growth stops at the image offsets and the screen size.
	 */
	private void setResizeCameraRectMovement(float dis) {
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		if(dis > 0 && (leftHandle.isSelected() || topHandle.isSelected())) {
			float l = cropRect.getLeft() - dis;
			float t = cropRect.getTop() - dis;
			float r = cropRect.getRight() + dis;
			float b = cropRect.getBottom() + dis;
			if(l > offsetX && t > offsetY && r < screenWidth && b < screenHeight) {
				cropRect.setLeft(cropRect.getLeft() - dis);
				cropRect.setTop(cropRect.getTop() - dis);
				cropRect.setRight(cropRect.getRight() + dis);
				cropRect.setBottom(cropRect.getBottom() + dis);
			}
		}
		else if(dis < 0 && (rightHandle.isSelected()  || bottomHandle.isSelected())) {
			float l = cropRect.getLeft() + dis;
			float t = cropRect.getTop() + dis;
			float r = cropRect.getRight() - dis;
			float b = cropRect.getBottom() - dis;
			if(l > offsetX && t > offsetY && r < screenWidth && b < screenHeight) {	
				cropRect.setLeft(cropRect.getLeft() + dis);
				cropRect.setTop(cropRect.getTop() + dis);
				cropRect.setRight(cropRect.getRight() - dis);
				cropRect.setBottom(cropRect.getBottom() - dis);
			}
		}
		
		else if((dis < 0 && (leftHandle.isSelected() || topHandle.isSelected()))
				|| (dis > 0 && (rightHandle.isSelected()  || bottomHandle.isSelected()))) {
			// Shrinking in either direction makes dis negative, so every side moves inward by its
			// magnitude until left would pass right.
			if(dis > 0) {
				dis = - dis;
			}
			if((cropRect.getLeft() - dis) <= (cropRect.getRight() + dis)) {
				cropRect.setLeft(cropRect.getLeft() - dis);
				cropRect.setTop(cropRect.getTop() - dis);
				cropRect.setRight(cropRect.getRight() + dis);
				cropRect.setBottom(cropRect.getBottom() + dis);
			}
		}

	}
	
	/**
	 * Must match the placement in createHandles.
	 */
	private void syncHandles() {
		leftHandle.setX((int)(cropRect.getLeft() - (sideHandleBitmap.getWidth() >> 1)));
		leftHandle.setY((int)(cropRect.getTop() + (cropRect.getHeight() / 2.0f) - (sideHandleBitmap.getHeight() >> 1)));
		
		topHandle.setX((int)(cropRect.getLeft() + (cropRect.getWidth() / 2.0f) - (topHandleBitmap.getWidth() >> 1)));
		topHandle.setY((int)(cropRect.getTop() - (topHandleBitmap.getHeight() >> 1)));
		
		rightHandle.setX((int)(cropRect.getLeft() + cropRect.getWidth() - (sideHandleBitmap.getWidth() >> 1)));
		rightHandle.setY((int)(cropRect.getTop() + (cropRect.getHeight() / 2.0f) - (sideHandleBitmap.getHeight() >> 1)));
		
		bottomHandle.setX((int)(cropRect.getLeft() + (cropRect.getWidth() / 2.0f) - (topHandleBitmap.getWidth() >> 1)));
		bottomHandle.setY((int)(cropRect.getTop() - (topHandleBitmap.getHeight() >> 1) + cropRect.getHeight()));
	}
	
	/**
	 * Moves the box without resizing it. Movement left or up stops at the image offset. Movement
	 * right or down stops at the image's far edge, or with fixedAspect at whichever of that edge
	 * and the view edge is further. Each axis is checked on its own, so the box can slide along an
	 * edge.
	 */
	private void moveCrop(int xBy, int yBy) {
		//Check our crop box is within the bounds of our image canvas
		if(xBy > 0) {
			if((cropRect.getLeft() - xBy) > offsetX) {
				cropRect.setLeft(cropRect.getLeft() - xBy);
				cropRect.setRight(cropRect.getRight() - xBy);
			}
		}
		if(yBy > 0) {
			if((cropRect.getTop() - yBy) > offsetY) {
				cropRect.setTop(cropRect.getTop() - yBy);
				cropRect.setBottom(cropRect.getBottom() - yBy);
			}
		}
		
		if(xBy < 0 && (cropRect.getRight() - xBy) < (offsetX + imageWidth) && !fixedAspect) {
			setCropLeftRight(xBy);
		}
		if(((xBy < 0 && (cropRect.getRight() - xBy) < (offsetX + imageWidth)) || (xBy < 0 && (cropRect.getRight() - xBy) < viewWidth)) && fixedAspect) {
			setCropLeftRight(xBy);
		}
		if(yBy < 0 && (cropRect.getBottom() - yBy) < (offsetY + imageHeight) && !fixedAspect) {
			setCropTopBottom(yBy);
		}
		if(((yBy < 0 && (cropRect.getBottom() - yBy) < (offsetY + imageHeight)) || (yBy < 0 && (cropRect.getBottom() - yBy) < viewHeight)) && fixedAspect) {
			setCropTopBottom(yBy);
		}
		
		invalidate();
	}

	/**
	 * Shifts the box vertically by the given amount.
	 */
	private void setCropTopBottom(int yBy) {
		cropRect.setTop(cropRect.getTop() - yBy);
		cropRect.setBottom(cropRect.getBottom() - yBy);
	}

	private void setCropLeftRight(int xBy) {
		cropRect.setLeft(cropRect.getLeft() - xBy);
		cropRect.setRight(cropRect.getRight() - xBy);
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	
	public Bitmap getBitmap() {
		return scaledBitmap;
	}
	
	public void setOptions(boolean showOverlay, boolean fixedAspect) {
		this.showOverlay = showOverlay;
		this.fixedAspect = fixedAspect;
	}
	
	/**
	 * Returns the bounds of the crop region. With an image, they are transformed
	 * relative to the bounds of the source image.
	 * @return with an image, the left, top, width and height of the crop region;
	 * without one, its left, top, right and bottom co-ordinates
	 */
	public float[] getCropBounds() {
		float[] bmpPoints = null;
		if(scaledBitmap != null) {
			bmpPoints = new float[] {
					cropRect.getLeft() - offsetX, 
					cropRect.getTop() - offsetY,
					cropRect.getWidth(), 
					cropRect.getHeight()
			};
			
			// mapPoints treats the array as two points, (left, top) and (width, height). The pure
			// scale converts both to source pixels, e.g. a fit of 0.5 doubles them. matrix stays
			// identity until scaleBitmap runs.
			matrix.mapPoints(bmpPoints);
		} else {
			bmpPoints = new float[] {
					cropRect.getLeft() + 1,
					cropRect.getTop(), 
					cropRect.getRight(), 
					cropRect.getBottom()
			};
		}
		return bmpPoints;
	}
	
	/**
	 * Scales the bitmap according to the image view width and height
	 * and places a square crop region in the middle of the view
	 * @param originalImage the bitmap to scale
	 * @return the scaled Bitmap
	 */
	private Bitmap scaleBitmap(Bitmap originalImage) {
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		int cvwidth = getWidth();
		int cvheight = getHeight();
		
		// The smaller ratio makes the whole image fit. For example, 2000x1000 in a 1000x1000 view
		// gives 0.5 and a 1000x500 result.
		float scaleWidth = ((float) cvwidth) / width;
		float scaleHeight = ((float) cvheight) / height;
		scaleWidth = Math.min(scaleWidth, scaleHeight);
		scaleHeight = scaleWidth;
		// create a matrix for the manipulation
		Matrix m = new Matrix();
		// resize the bit map
		m.setScale(scaleWidth, scaleHeight);

		final float[] dst = new float[] {0, 0, width, height};
	    m.mapPoints(dst);
	    

	    // get scaled size, from matrix
	    int newRealWidth = (int)dst[2];
	    int newRealHeight = (int)dst[3];
	    
	    // The side starts at the scaled width and steps down by 5 until it fits the height. For
	    // example, 1000 wide by 500 high gives 500, and 1000 by 498 gives 495.
	    int cropSize = newRealWidth;
	    while(cropSize > newRealHeight) {
	    	cropSize -= 5;
	    }
	    
	    // Centered with viewWidth and viewHeight, which onLayout sets before calling setupImage.
	    int startpos = (viewWidth - cropSize) >> 1;
	    int startheight = (viewHeight - cropSize) >> 1;
	    cropRect = new CropRect(startpos, startheight, startpos + cropSize, startheight + cropSize);
	    
	    // RGB_565 drops alpha, so transparent source areas come out black.
	    Bitmap resizedBitmap = Bitmap.createBitmap(newRealWidth, newRealHeight, Bitmap.Config.RGB_565);
	    Canvas canvas = new Canvas(resizedBitmap);
		canvas.drawBitmap(originalImage, m, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)); 
		
		//the inverse scale maps crop coordinates back to the source image
		matrix.setScale(1 / scaleWidth, 1 / scaleHeight);
		return resizedBitmap;
	}

}
