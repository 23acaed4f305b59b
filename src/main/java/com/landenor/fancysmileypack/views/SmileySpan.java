/*
 * ImageSpan that keeps its own drawable, an owning FancyEditTextView and a settable index.
 * getDrawable returns that same stored drawable every time, and clone builds a new span that
 * shares the view, index and drawable.
 */
package com.landenor.fancysmileypack.views;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

class SmileySpan extends ImageSpan {
	private Drawable drawable;
	private int index;
	final FancyEditTextView view;

	public SmileySpan(FancyEditTextView view, int index, Drawable drawable) {
		super(drawable);
		this.view = view;
		this.drawable = drawable;
		this.index = index;
	}

	public void setIndex(int i) {
		index = i;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public Drawable getDrawable() {
		return drawable;
	}

	@Override
	protected Object clone() {
		return new SmileySpan(view, getIndex(), getDrawable());
	}
}
