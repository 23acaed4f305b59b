package com.landenor.fancysmileypack.crop;

/**
 * Edges are stored in view coordinates and are not kept in order, so getWidth and getHeight turn
 * negative if left > right or top > bottom. dragMode is only stored here.
 */
public class CropRect {

    private float left;
	private float top;
	private float right;
	private float bottom;
	private float dragMode;

	public CropRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public float getDragMode() {
		return dragMode;
	}

	public void setDragMode(float dragMode) {
		this.dragMode = dragMode;
	}

	public float getWidth() {
		return right - left;
	}

	public float getHeight() {
		return bottom - top;
	}

	public boolean contains(float x, float y) {

		// Bounds are inclusive: a point exactly on an edge counts as inside.
		return ((left <= x && x <= right) && (top <= y && y <= bottom));
	}

}
