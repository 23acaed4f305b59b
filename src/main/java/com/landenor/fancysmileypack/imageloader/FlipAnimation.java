/*
 * View animation that flips an image around its centre with a Camera 3D rotation; configure must
 * set it up before it starts. Axis 1001 turns it half a turn about X. Any other axis turns it a
 * full turn about Y and swaps in the final background from 80% of the way through. Fill-after
 * keeps the end transform.
 */
package com.landenor.fancysmileypack.imageloader;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class FlipAnimation extends Animation {

    private ImageView target;   
    private Drawable finalBackground;
    private int pivot;
    private Camera camera;
    private int axis;

   public FlipAnimation(int axis) {
       this.axis = axis;
       setFillAfter(true);
   }
   
   public void configure(ImageView target, Drawable background, int direction) {
       this.target = target;
       this.finalBackground = background;
       this.direction = direction;
   }

   @Override
   public void initialize(int width, int height, int parentWidth, int parentHeight) {
       super.initialize(width, height, parentWidth, parentHeight);
       // 1001 flips around the X axis, any other value around the Y axis
       if(axis == 1001) 
    	   pivot = height / 2;
       else
    	   pivot = width / 2;
       camera = new Camera();
   }
   
   private int direction;
   @Override
   protected void applyTransformation(float interpolatedTime, Transformation t) { 
       // The camera rotates about the origin, so the matrix shifts the pivot to the origin before
       // the rotation and back after it, turning the view about its centre line.
       final Matrix matrix = t.getMatrix();
       camera.save();
       if(axis == 1001) {
    	   camera.rotateX(-180 * interpolatedTime);
    	   camera.getMatrix(matrix);
    	   camera.restore();
    	   matrix.preTranslate(0, -pivot);
    	   matrix.postTranslate(0, pivot);
       } else {
	       // The swap is checked on every frame from t = 0.8 on, so setBackgroundDrawable is
	       // called again on each frame until the end.
	       if (interpolatedTime >= .8) {
	    	   if(finalBackground != null)
	    		   target.setBackgroundDrawable(finalBackground);
	       }
	       // At t = 0.5 the angle is -180 for direction -1 and 180 otherwise.
	       float angle = direction == -1 ? -360 * interpolatedTime : 360 * interpolatedTime;
	       camera.rotateY(angle); 
	       camera.getMatrix(matrix);
	       camera.restore();
	       matrix.preTranslate(-pivot, 0);
	       matrix.postTranslate(pivot, 0);
       }
   }

}
