/*
 * Keeps as children only the items that overlap the visible width, and rebuilds them in each
 * layout pass. fillRow adds items at the left and places each child at its row position minus
 * nextX. It drops children past either edge and records maxX once the last item is placed. A fling
 * runs the Scroller started in handleFling, and each onLayout copies its position into nextX and
 * posts another layout for the next frame until it stops. dispatchTouchEvent hands every event to
 * both detectors, whose listeners are built with this view.
 */
package com.landenor.fancysmileypack.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays its adapter's views out left to right from firstItemPosition, scrolled by nextX. Drags and
 * flings move the row sideways within its ends; ScrollDirectionListener decides whether the parent
 * may take the gesture and HorizontalGestureListener does the work.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	OnClickListener onClickListener;
	// Adapter position of the first child.
	int firstItemPosition;
	// Scroll offset in row pixels that the next layout applies.
	int nextX;
	// Set by a down that stops a fling, so that down starts no tap or long press.
	boolean blockTouchAction;

	// Row pixel of the first child's left edge.
	private int firstItemLeft;
	// Largest scroll offset, known once the last item has been laid out.
	private int maxX = Integer.MAX_VALUE;
	/**
	 * Set by the observer and cleared by the next onLayout, which then drops all children.
	 */
	private boolean dataChanged;
	/**
	 * Child shown pressed by the current down, if any.
	 */
	private View touchedChild;
	/**
	 * Reused for every hit test instead of allocating one per child.
	 */
	private final Rect hitRect = new Rect();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final GestureDetector directionDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The visible items are built again at the same scroll offset.
			dataChanged = true;
			maxX = Integer.MAX_VALUE;
			requestLayout();
		}
	};

	/**
	 * Posted once per animation frame while the scroller runs, so a fling advances one layout at a
	 * time.
	 */
	private final Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
		directionDetector = new GestureDetector(context, new ScrollDirectionListener(this));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its changes no longer reach this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	// The row keeps no selected item; the adapter marks its own.
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		scroller.forceFinished(true);
		firstItemPosition = 0;
		firstItemLeft = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		// Children are dropped without a layout pass of their own; the requestLayout below
		// rebuilds the row from position 0.
		removeAllViewsInLayout();
		requestLayout();
	}

	// The row's height comes from its layout; each item is measured to it as it is added.
	private View addItem(int position, int index) {
		// convertView is always null, so each item that scrolls in is a new view.
		View child = adapter.getView(position, null, this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		// A width spec of 0 UNSPECIFIED lets a WRAP_CONTENT item take its own width, while the
		// height is exactly the row height. In a 200px row, a MATCH_PARENT item measures 200px
		// tall.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
		return child;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// A size change moves the end, so maxX has to be found again.
		if (changed) {
			maxX = Integer.MAX_VALUE;
		}
		if (dataChanged) {
			dataChanged = false;
			removeAllViewsInLayout();
			// If the first position no longer exists after the data shrank, the row starts over at
			// item 0.
			if (firstItemPosition >= adapter.getCount()) {
				firstItemPosition = 0;
				firstItemLeft = 0;
			}
		}
		// Advances the fling to the current time, and returns true while it is still moving.
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		if (nextX < 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		fillRow();
		// The end is known only after the last item is laid out; past it the row is laid out again.
		if (nextX > maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
			fillRow();
		}
		// Keeps layouts coming each frame until the fling ends or is stopped at an end.
		if (!scroller.isFinished()) {
			postOnAnimation(layoutRunnable);
		}
	}

	private void fillRow() {
		int width = getWidth();
		// Items before the first child come in while its left edge is on screen.
		while (firstItemPosition > 0 && firstItemLeft > nextX) {
			View child = addItem(firstItemPosition - 1, 0);
			firstItemPosition--;
			firstItemLeft -= child.getMeasuredWidth();
		}
		// Children are placed left to right until the right edge; the rest leave.
		int count = adapter.getCount();
		int x = firstItemLeft;
		int index = 0;
		// Take 100px items, a 300px row, five items, firstItemPosition 0 and nextX 150. Item 0
		// ends at 100 and is dropped, and items 1 to 4 are placed at -50, 50, 150 and 250. The
		// loop ends at x 500, and maxX becomes 500 - 300 = 200.
		while (x < nextX + width && firstItemPosition + index < count) {
			View child = index < getChildCount() ? getChildAt(index) : addItem(firstItemPosition + index, index);
			int childWidth = child.getMeasuredWidth();
			// Only index 0 is tested, so several leading children can drop in turn before the
			// first one is placed.
			if (index == 0 && x + childWidth <= nextX) {
				// Wholly past the left edge: the next item becomes the first.
				removeViewsInLayout(0, 1);
				firstItemPosition++;
				firstItemLeft += childWidth;
			} else {
				child.layout(x - nextX, 0, x - nextX + childWidth, child.getMeasuredHeight());
				index++;
			}
			x += childWidth;
		}
		// Children left beyond the right edge are removed.
		removeViewsInLayout(index, getChildCount() - index);
		// The end is known only when the loop stopped at the last item rather than at the right
		// edge.
		if (firstItemPosition + index == count) {
			maxX = Math.max(0, x - width);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true keeps the whole gesture coming to this view.
		directionDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			unpressTouchedChild();
		}
		return true;
	}

	boolean handleDown(MotionEvent e) {
		// A down during a fling stops it and counts as a stop, not a tap.
		blockTouchAction = !scroller.isFinished();
		scroller.forceFinished(true);
		unpressTouchedChild();
		int index = getChildIndex((int) e.getX(), (int) e.getY());
		// Only a hit on a child, with no fling stopped, shows a pressed state.
		if (index >= 0 && !blockTouchAction) {
			touchedChild = getChildAt(index);
			touchedChild.setPressed(true);
		}
		return true;
	}

	boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the left (negative velocity) moves toward the end.
		scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		requestLayout();
		return true;
	}

	// The drag and its scroll phase are reported here; nothing in the app listens for them.
	void setParentScrollAmount(boolean dragging) {
	}

	void setCurrentScrollState(ScrollState scrollState) {
	}

	void unpressTouchedChild() {
		if (touchedChild != null) {
			touchedChild.setPressed(false);
			touchedChild = null;
		}
	}

	// Called after a drag moved nextX by delta: the drag stops at the end it moves toward.
	void onScrollDelta(int delta) {
		// A drag toward one end is clamped only at that end, and before maxX is known the right
		// end does not bind.
		if (delta < 0 && nextX < 0) {
			nextX = 0;
		} else if (delta > 0 && nextX > maxX) {
			nextX = maxX;
		}
	}

	// Index of the child under (x, y), or -1.
	int getChildIndex(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			// getHitRect is in this view's coordinates, the same ones the event's x and y use.
			getChildAt(i).getHitRect(hitRect);
			if (hitRect.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * With true, the parent stops intercepting for the rest of this gesture.
	 */
	void requestDisallowInterceptForEvent(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
