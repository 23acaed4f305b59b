/*
 * Turns touch gestures into drawer open and close calls on the owning BaseSmileyFragment, reading
 * its lastTouchedView and drawerOpen state. onScroll records whether the latest scroll step was
 * sideways, and onFling uses that flag so that a fling on a ListView or GridView moves the drawer
 * only after a sideways scroll. A single tap on a LinearLayout closes an open drawer.
 */
package com.landenor.fancysmileypack.editor;

import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final BaseSmileyFragment owner;
    private boolean horizontalScroll;
    /**
     * Platform touch slop scaled to the screen density; onScroll uses it as the most vertical
     * drift a step may have and still count as sideways.
     */
    private final int touchSlop;

    public GestureListener(BaseSmileyFragment baseSmileyFragment, FragmentActivity activity) {
        this.owner = baseSmileyFragment;
        ViewConfiguration conf = ViewConfiguration.get(activity);
        touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (owner.lastTouchedView instanceof LinearLayout) {
            if (owner.drawerOpen) {
                RelativeLayout drawer = owner.getDrawerLayout();
                owner.closeDrawer(drawer);
            }
        }
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        if (e1 == null || e2 == null)
            return false;

        float dY = e2.getY() - e1.getY(); // Change in Y movement
        float dX = e2.getX() - e1.getX(); // Change in X movement

        // on a list view, only react after a sideways scroll
        if (owner.lastTouchedView instanceof ListView && !horizontalScroll)
            return false;

        // on a grid view, only react after a sideways scroll
        if (owner.lastTouchedView instanceof GridView && !horizontalScroll)
            return false;

        // Only a mostly sideways fling acts, and it is consumed even when it is too short or too
        // slow, so a 60 px sideways fling returns true without moving the drawer.
        if (Math.abs(dX) > Math.abs(dY)) { // left-right
            if ((Math.abs(dX) > 100) && (Math.abs(velocityX) > 100)) {
                RelativeLayout drawer = owner.getDrawerLayout();
                // A right-to-left fling closes an open drawer and a left-to-right one opens a
                // closed one; the other two cases do nothing.
                if (owner.drawerOpen && e1.getX() > e2.getX()) {
                    owner.closeDrawer(drawer);
                } else if (!owner.drawerOpen && e1.getX() < e2.getX()) {
                    owner.openDrawer(drawer);
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Example: distanceX 12 and distanceY 3 with a slop of 8 counts as sideways, while
        // distanceY 9 would clear the flag.
        if(Math.abs(distanceX)  > Math.abs(distanceY) && Math.abs(distanceY) < touchSlop) {
            horizontalScroll = true;
        } else {
            horizontalScroll = false;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
    
    @Override 
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
