/*
 * Shows a full-screen, untitled dialog with a transparent window background, a title in a custom
 * font, and a centered list 60% of the screen wide, fed by a GridAdapter over the given items. The
 * adapter and its ViewHolder read activity, title and targetPackage from this dialog, and call
 * renderSmiley to get the bitmap that is shared. For users AppUtil reports as not purchased,
 * renderSmiley adds a text label below the image unless the item's category is one of the listed
 * exempt ones. The dialog also acts as a dismiss listener and closes itself when notified.
 */
package com.landenor.fancysmileypack.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.review.FontLoader;
import com.landenor.fancysmileypack.review.SmileyCategories;
import com.landenor.fancysmileypack.review.SmileyLockHelper;

import java.util.ArrayList;

public class ShareDialog extends Dialog implements OnDismissListener{
	
	FragmentActivity activity;
	String title;
	
	private GridAdapter adapter;
	String targetPackage;
	
	public ShareDialog(FragmentActivity context, String title, ArrayList list, String packageName) {
		super(context);
		activity = context;
		this.title = title;
		adapter = new GridAdapter(this, list);
		// Window features must be requested before content is set, so this runs here, ahead of the
		// setContentView call in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		targetPackage = packageName;
		getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_share);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		
		TextView titleView = (TextView)findViewById(R.id.title);
		titleView.setText(title);
		FontLoader.applyFont(activity, titleView, "Font/FONTH.TTF");
		
		ListView gridView = (ListView)findViewById(R.id.smiley_grid);
		DisplayMetrics ds = getContext().getResources().getDisplayMetrics();
		int width = (int)(ds.widthPixels * 0.6f);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		p.gravity = Gravity.CENTER_HORIZONTAL;
		gridView.setLayoutParams(p);
		
		gridView.setAdapter(adapter);
	}

	final Bitmap renderSmiley(SmileyItem smiley) {
		Bitmap bitmap = AppUtil.loadBitmapFromItem(activity, smiley);
		if(AppUtil.isNotPurchased(activity)) {			
			String category = SmileyCategories.categoryOf(smiley.getPath());
			if(!(SmileyLockHelper.isText(category)
					|| SmileyLockHelper.isFood(category)
					|| SmileyLockHelper.isIndian(category)
					|| SmileyLockHelper.isLion(category)
					|| SmileyLockHelper.isPanda(category)
					|| SmileyLockHelper.isPiggy(category)
					|| SmileyLockHelper.isPuppy(category)
					|| SmileyLockHelper.isTeddy(category)
					|| SmileyLockHelper.isAffections(category)
					|| SmileyLockHelper.isCouple(category)
					|| SmileyLockHelper.isHeart(category)
					|| SmileyLockHelper.isValentine(category)
					)) {
				// drawLabel draws the loaded bitmap into a new one, so the loaded bitmap is
				// recycled once the copy exists and only the labelled bitmap is returned.
				Bitmap tmp = bitmap;
				bitmap = drawLabel(bitmap, category);
				tmp.recycle();
			}
		}
		return bitmap;
	}
	
	public Bitmap drawLabel(Bitmap big, String category) {
		final int bigWidth = big.getWidth();
		int bigHeight = big.getHeight();
		
		String text = getContext().getResources().getString(R.string.Text_watermark);
		Paint p = AppUtil.createTextPaint(12, Paint.Align.LEFT);
		Rect bounds = new Rect();
		p.getTextBounds(text, 0, text.length(), bounds);
			
		// The canvas grows by the text descent, plus one text size for three categories; adding a
		// float to an int this way truncates the result.
		bigHeight += p.descent();
		if(category.equals("Yellow") || category.equals("Pink") || category.equals("Representative")) {
			bigHeight += p.getTextSize();
		}
		Bitmap combo = Bitmap.createBitmap(bigWidth, bigHeight, Bitmap.Config.RGB_565);

		int x = bigWidth >> 1;
		if(category.equals("Yellow") || category.equals("Pink") || category.equals("Hand")) {
			x = (bigWidth >> 1);			
		} else {
			// Outside three categories, the text starts an eighth of the width right of center: a
			// width of 200 gives 100 + 25 = 125.
			x = (bigWidth >> 1) + ((bigWidth >> 1) >> 2);
		}		
		// Paint's ascent is negative, so subtracting half of it lowers the baseline below
		// bigHeight minus the text height.
		int y = bigHeight - bounds.height() - ((int)p.ascent() >> 1);
		Canvas comboCanvas = new Canvas(combo);
		comboCanvas.drawColor(0);
		comboCanvas.drawBitmap(big, 0, 0, null);
		comboCanvas.drawText(text, x, y, p);
		
		return combo;	
	}

	@Override
	public void onDismissed() {
		dismiss();
	}
	
}
