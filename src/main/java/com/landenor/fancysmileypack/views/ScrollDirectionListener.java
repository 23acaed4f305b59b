/*
 * Decides, from the first scroll step of each gesture, whether parents may intercept the touch.
 * The list claims the gesture on down and keeps it only if that first step is more horizontal than
 * vertical.
 */
package com.landenor.fancysmileypack.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {
	
	private boolean scrollDecided;
	final HorizontalListView listView;
	
	ScrollDirectionListener(HorizontalListView listView){
		this.listView = listView;
	}
	
	@Override
	public boolean onDown(MotionEvent e){

	    scrollDecided = true;
	    listView.requestDisallowInterceptForEvent(true);
	    return true;
    }
	
	@Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY){
		
		if(scrollDecided){
			
			 if(Math.abs(dX) > Math.abs(dY)) {	        	
				 listView.requestDisallowInterceptForEvent(true);
		     }else{
		    	 listView.requestDisallowInterceptForEvent(false);
		     }
			 // Cleared so that later steps of the same gesture leave the decision alone until the
			 // next onDown.
			 scrollDecided=false;
		}		
	    return true;	    
	}    
}
