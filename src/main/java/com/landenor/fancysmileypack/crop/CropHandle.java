/*
 * Holds a square hit area for one crop handle, made of its top-left corner, side length and
 * selected flag. contains counts only points strictly inside the square, so a touch exactly on an
 * edge misses.
 */
package com.landenor.fancysmileypack.crop;

public class CropHandle {

	private int x;
	private int y;
	private int size;
	private boolean selected;
	
	public CropHandle(int x, int y, int size) {
		this.x = x;
		this.y = y;
		this.size = size;
	}
	
	public int getX() {
		return x;
	}
	
	public void setX(int x) {
		this.x = x;
	}
	
	public int getY() {
		return y;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	public boolean contains(float touchx, float touchy) {
		int x2 = x + size;
		int y2 = y + size;
		
		if(touchx > x && touchx < x2 && touchy > y && touchy < y2) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setSelected(boolean sel) {
		selected = sel;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
}
