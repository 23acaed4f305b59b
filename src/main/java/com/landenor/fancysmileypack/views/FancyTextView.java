/*
 * A TextView that reads a rotation attribute from layout XML and, when it is -90, draws an extra
 * string vertically over its normal text. The string starts as the purchase_amount resource, and
 * setPurchaseAmount replaces it and redraws. Paint and text are set up only for a non-zero
 * rotation, and only the attribute-set constructors read it, so the one-argument constructor
 * leaves rotation 0 and draws nothing extra.
 */
package com.landenor.fancysmileypack.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.landenor.fancysmileypack.R;

public class FancyTextView extends TextView{
	
	private String text;
	private Paint paint;
	private int rotation;
	
	public FancyTextView(Context context){
		super(context);
	}
	
	public FancyTextView(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		this.readAttributes(context,attributeSet);
	}
	
	public FancyTextView(Context context, AttributeSet attributeSet, int defStyle){
		super(context,attributeSet,defStyle);
		this.readAttributes(context,attributeSet);
	}

	private void readAttributes(Context context, AttributeSet attributeSet) {
		// read the attributes from the layout
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FancyTextView, 0, 0);
		try {
			// The attribute defaults to 0 when absent; recycling in finally releases the
			// TypedArray even if reading fails.
			this.rotation = attributes.getInt(R.styleable.FancyTextView_rotation, 0);
		} finally {
			attributes.recycle();
		}
		this.initPaint();
	}
	
	private void initPaint() {
		if (this.rotation != 0){
			text = this.getResources().getString(R.string.purchase_amount);
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setColor(this.getResources().getColor(R.color.MediumSeaGreen));
			// getTextSize gives pixels, so the extra string matches the view's text size.
			this.paint.setTextSize(this.getTextSize());
		}
	}
	
	public void setPurchaseAmount(String amount){
		this.text = amount;
		this.invalidate();
	}
	
	@Override
	public boolean isInEditMode(){
		// Reports edit mode in every context, including at run time.
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.rotation == -90){
	    	// Half of the height left over after the text width, e.g. height 200 and text 120 give
	    	// 40.
	    	int offset = (int)(this.getHeight() - this.paint.measureText(this.text))>>1;
	    	// Rotating about the start point makes the text run upward from height minus offset to
	    	// offset, from 160 to 40 in that example, centred vertically at three quarters of the
	    	// width.
	    	canvas.rotate(this.rotation, this.getWidth() - (this.getWidth()>>2), this.getHeight() - offset);
	    	canvas.drawText(this.text, this.getWidth() - (this.getWidth()>>2), this.getHeight() - offset, this.paint);
		}
	}
	
}
