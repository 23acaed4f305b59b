/*
 * Adapts GestureDetector callbacks for a HorizontalListView. Down and fling pass straight to the
 * list, while scrolls move its nextX offset and request a layout. Taps and long presses are mapped
 * to the child under the finger and reported through the list's listeners, with blockTouchAction
 * suppressing them.
 */
package com.landenor.fancysmileypack.views;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;
	
	HorizontalGestureListener(HorizontalListView listView){
		this.listView = listView;
	}

	@Override
    public boolean onDown(MotionEvent e) {
        return listView.handleDown(e);
    }
    
	@Override
    public boolean onFling(MotionEvent  e1, MotionEvent  e2, float velocityX, float velocityY) {
        return listView.handleFling(e1, e2, velocityX, velocityY);
    }
	
	@Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Marks a touch scroll before moving, and releases any pressed child so that a drag never
		// ends as a press.
		listView.setParentScrollAmount(true);
		listView.setCurrentScrollState(ScrollState.SCROLL_STATE_TOUCH_SCROLL);
		listView.unpressTouchedChild();
			// GestureDetector's distanceX is the previous x minus the current one, so dragging
			// left increases nextX. requestLayout then triggers a new layout pass at the new
			// offset.
			listView.nextX += (int)distanceX;
			listView.onScrollDelta(Math.round(distanceX));
			listView.requestLayout();
		return true;
	}

	@Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
		listView.unpressTouchedChild();
		AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();
        int childIndex = listView.getChildIndex((int) e.getX(), (int) e.getY());
        if (childIndex >= 0 && !listView.blockTouchAction) {
            View view = listView.getChildAt(childIndex);
            // Children cover only the visible window, so the adapter position adds
            // firstItemPosition to the child index.
            final int position = listView.firstItemPosition + childIndex;
            if (listener != null) {
                listener.onItemClick(listView, view, position, listView.adapter.getItemId(position));
                return true;
            }
        } 
        // Reached when no child was hit or no item listener is set. The tap then counts as a click
        // on the whole list, and false is returned.
        if (listView.onClickListener != null && !listView.blockTouchAction) {        	
        	listView.onClickListener.onClick(listView);
        }
        return false;

    }
	
	@Override
    public void onLongPress(MotionEvent e) {
		listView.unpressTouchedChild();
		int childIndex = listView.getChildIndex((int) e.getX(), (int) e.getY());
        if (childIndex >= 0 && !listView.blockTouchAction) {
            View view = listView.getChildAt(childIndex);
            AdapterView.OnItemLongClickListener listener = listView.getOnItemLongClickListener();
            
            if (listener != null) {            	
                int position = listView.firstItemPosition + childIndex;
                if(listener.onItemLongClick(listView, view, position, listView.adapter.getItemId(position))){
                	// Gives haptic feedback only when the listener reports that it consumed the
                	// long press.
                	listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
            }
        }
    }
}
