/*
 * An editable text view that inserts smiley bitmaps as image spans on one-character placeholders,
 * keeps its own clipboard for cut, copy and paste, and renders its laid-out text to a transparent
 * bitmap. Each SmileySpan stores an index: copy and cut shift it to be relative to the clip, and
 * paste shifts it back by the caret position. Insert, cut and paste write through the
 * InputConnection captured in onCreateInputConnection. A SelectionListener gets onShow when the
 * back key is released and onHide on every touch, so one must be set through setCallback before
 * the view receives such events.
 */
package com.landenor.fancysmileypack.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Editable.Factory;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.review.AppUtil;

public class FancyEditTextView extends EditText{
	
	private CharSequence clipboardText;
	private InputConnection inputConnection;
	private Paint paint;
	private SelectionListener callback;
	
	public FancyEditTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.setGravity(Gravity.TOP|Gravity.LEFT);
		this.paint = new Paint(Paint.DEV_KERN_TEXT_FLAG|Paint.SUBPIXEL_TEXT_FLAG);
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(20);
		this.paint.setColor(AppSettings.getInstance(this.getContext()).getHighlightColor());
		
		this.setCursorVisible(true);
		this.requestFocus();
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        this.setCursorVisible(true);
        super.onDraw(canvas);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// The connection is kept for insertBitmap, cutSelection and pasteClipboard; insertBitmap
		// does nothing until one has been created.
		this.inputConnection = super.onCreateInputConnection(outAttrs);
		return this.inputConnection;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the release of the back key, seen before the IME handles it, notifies the listener;
		// the event is still passed to super.
		if (event.getAction() == KeyEvent.ACTION_UP){
			if (keyCode == KeyEvent.KEYCODE_BACK){
				this.callback.onShow();
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}
    
	public void insertBitmap(Bitmap bitmap){
		Drawable drawable = this.toDrawable(bitmap);
		// The span records the caret position at insertion time as its index.
		Spannable text = this.createImageSpannable(this.getSelectionStart(),drawable);
		if (inputConnection != null){
			// Finishing the composition first stops commitText from replacing pending composed
			// text; newCursorPosition 1 puts the caret after the placeholder.
			inputConnection.finishComposingText();
	        inputConnection.commitText(text,1);
		}
	}
	
	public Drawable toDrawable(Bitmap bitmap) {
		Drawable drawable;
        drawable = new BitmapDrawable(this.getResources(), bitmap);
        // Without bounds a drawable is empty, and the ImageSpan would size and draw it as nothing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
	
    private Spannable createImageSpannable(int index, Drawable drawable) {
        SmileySpan smiley = new SmileySpan(this, index, drawable);
        return toSpannable(smiley);
    }

	// a single placeholder character carries the image span
	private Spannable toSpannable(ImageSpan smiley) {
		Spannable text = new SpannableString("&");
        text.setSpan(smiley, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
	
	@Override
	public boolean onTextContextMenuItem(int id) {
        boolean consumed;
        switch (id) {
            // Select all, cut and copy still reach super after the private clipboard is updated;
            // paste is handled only here and reported as consumed; any other id returns false
            // without calling super.
            case android.R.id.selectAll:
                consumed = super.onTextContextMenuItem(id);
                break;
            case android.R.id.cut:
                this.cutSelection();
                consumed = super.onTextContextMenuItem(id);
                break;
            case android.R.id.copy:
                this.copySelection();
                consumed = super.onTextContextMenuItem(id);
                break;
            case android.R.id.paste:
                this.pasteClipboard(true);
                consumed = true;
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
	}
	
	private void copySelection() {
		// Works on a copy so that the view's own text and spans stay unchanged.
		Editable text = Factory.getInstance().newEditable(getText());
		SmileySpan[] spans = text.getSpans(this.getSelectionStart(), this.getSelectionEnd(), SmileySpan.class);
        for (int i = 0; i < spans.length; i++) {
        	SmileySpan span = (SmileySpan)spans[i].clone();
        	// Indices become relative to the clip, as cutSelection makes them.
        	span.setIndex(span.getIndex() - this.getSelectionStart());
        	text.replace(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i]), this.toSpannable(span));
        	// replace keeps a span that covers exactly the replaced text, so the old one is taken off
        	text.removeSpan(spans[i]);
        }
        // Placeholder spans cover one character and are replaced by one character, so the
        // selection offsets still fit the copy.
        this.clipboardText = text.subSequence(this.getSelectionStart(), this.getSelectionEnd());
	}
    
	@SuppressLint("NewApi")
	private void cutSelection() {
		// Styled selected text keeps its spans, and they are rebased by minus the selection start,
		// e.g. start 5 turns index 7 into 2; the clip is captured before the deletion below
		// removes the text.
		this.clipboardText = this.rebaseSpans(-this.getSelectionStart(),this.inputConnection.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES));
		this.getText().delete(this.getSelectionStart(), this.getSelectionEnd());
	}
    
	private void pasteClipboard(boolean merge) {
		// An empty or never-filled private clipboard makes paste do nothing; the system clipboard
		// is not read.
		if (!TextUtils.isEmpty(this.clipboardText)){
			this.inputConnection.finishComposingText();
			// A clip index of 2 pasted at caret 20 becomes 22.
			CharSequence text = this.rebaseSpans(this.getSelectionStart(),this.clipboardText);
			this.inputConnection.commitText(text, 1);
		}
	}  
	
	/**
	 * Returns a new Editable in which each SmileySpan is swapped for a clone whose index is moved
	 * by shift, with the old span removed as in copySelection.
	 */
	private Editable rebaseSpans(int shift, CharSequence text) {
		Editable editable = Factory.getInstance().newEditable(text);
		SmileySpan[] spans = editable.getSpans(0, text.length(), SmileySpan.class);
        for (int i = 0; i < spans.length; i++) {
        	SmileySpan span = (SmileySpan)spans[i].clone();
        	span.setIndex(spans[i].getIndex() + shift);
        	editable.replace(editable.getSpanStart(spans[i]), editable.getSpanEnd(spans[i]), this.toSpannable(span));
        	editable.removeSpan(spans[i]);
        }
		return editable;
	}
	
	public void clearText(){
		this.setText("");
	}
	
	/**
	 * This method simulates keypress with id KEYCODE_DEL.
	 */
	public void deleteCharacter(){
		// Only a key-down event is dispatched; no matching key-up follows.
		this.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}
	
	/**
	 * This method applies style to the current text.
	 * @param textColor
	 * @param fontType
	 * @param fontSize
	 */
	public void applyStyle(int textColor, Typeface fontType, int fontSize){
		// TextView.setTextSize(float) takes scaled pixels (sp).
		this.setTextSize(fontSize);
		this.setTypeface(fontType);
		this.setTextColor(textColor);
	}
	
	/**
	 * Render the text on to bitmap.
	 * @param packageType
	 * @param isTouched
	 * @return the rendered bitmap, or null if the text is blank
	 */
	public Bitmap renderToBitmap(String packageType, boolean isTouched){
		Bitmap result = null;
		Rect bounds = null;
		Paint textPaint = null;
		String watermarkText = null;
		boolean shouldWatermark = AppUtil.isNotPurchased(this.getContext());
		// Text made only of whitespace counts as blank.
		if (!this.getText().toString().trim().equals("")){
			Layout layout = this.getLayout();
	        // Width is the widest line and height reaches the last line's descent.
	        int w = this.getMaxLineWidth(layout);
	        int h = this.getContentHeight(layout);
	        // The watermark applies only when shouldWatermark holds, packageType equals ".Share_"
	        // and isTouched is false; height grows by the paint's text size plus its descent, and
	        // only if the watermark is narrower than the content.
	        if (shouldWatermark && packageType.equals(".Share_") && !isTouched){
	        	textPaint = AppUtil.createTextPaint(12, Align.RIGHT);
	        	watermarkText = this.getContext().getResources().getString(R.string.email_me);
	        	bounds = new Rect();
	        	textPaint.getTextBounds(watermarkText, 0, watermarkText.length(), bounds);
	        	if (bounds.width() < w){
	        		h = (int)(h + (textPaint.getTextSize() + textPaint.descent()));
	        	}	        
	        }
	        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(result);
	        canvas.drawColor(Color.TRANSPARENT);
	        // Same condition as above, so bounds and textPaint are set here.
	        if (shouldWatermark && packageType.equals(".Share_") && !isTouched){
	        	if (bounds.width() < w){
	        		// With right alignment, x = w puts the watermark flush to the right edge;
	        		// ascent is negative, so the shift lowers the baseline, e.g. h 115, bounds
	        		// height 9, ascent -11 gives 115 - 9 + 6 = 112.
	        		canvas.drawText(watermarkText, w, h - bounds.height() - (((int)textPaint.ascent())>>1), textPaint);
	        	}	
	        }
	        // The layout is drawn from the canvas origin, so the view's padding is not applied.
	        layout.draw(canvas);
		}
		return result;
	}
	
	private int getContentHeight(Layout layout) {
		// getLineBounds returns the last line's baseline; adding its descent gives the bottom,
		// e.g. baseline 80 plus descent 6 is 86.
		return layout.getLineDescent(layout.getLineCount()-1) + layout.getLineBounds(layout.getLineCount()-1, null);
    }
	
    private int getMaxLineWidth(Layout layout){
    	int w = (int)layout.getLineWidth(0); // at least the first line exists
        // Widths are cut to whole pixels, and the first line is checked again harmlessly.
        for (int i=0;i<layout.getLineCount();i++){
        	if (w < layout.getLineWidth(i)){
        		w = (int)layout.getLineWidth(i);
        	}
        }		
		return w;
    }
    
	public void setCallback(SelectionListener callback){
		this.callback = callback;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Each touch calls onHide before normal touch handling.
		this.callback.onHide();
		return super.onTouchEvent(event);
	}


	
}
