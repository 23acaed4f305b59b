/*
 * Shows a title-less, transparent-backed review prompt with three buttons: send a feedback email,
 * remind later, or rate the app. Each button logs an event, does its action through ReviewUtils,
 * and then notifies the optional DismissListener.
 */
package com.landenor.fancysmileypack.review;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.landenor.fancysmileypack.R;

class ReviewDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private DismissListener listener;

	public ReviewDialog(Context context, DismissListener listener) {
		super(context);
		// This must run before content is set in onCreate, because requesting a window feature
		// after that throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_review);
		LayoutParams params = getWindow().getAttributes();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Both sides come from the display width, so a screen 1080 pixels wide gets an 864 by 864
		// window.
		params.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8f);
		params.height = (int) (wm.getDefaultDisplay().getWidth() * 0.8f);
		getWindow().setAttributes(params);
		TextView feedBack = (TextView) findViewById(R.id.tv_feed_back);
		TextView remindLater = (TextView) findViewById(R.id.tv_remind_later);
		TextView reviewGood = (TextView) findViewById(R.id.tv_review_grrd);

		feedBack.setOnClickListener(this);
		remindLater.setOnClickListener(this);
		reviewGood.setOnClickListener(this);

	}

	/**
	 * This method never calls dismiss(). Every branch leaves closing the dialog to the listener,
	 * so with a null listener nothing here closes it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_feed_back:
			FlurryTracker.logEvent("review_needs_to_improve");
			ReviewUtils.sendFeedbackEmail(context,
					"feedback@mail.example", "FancySmileyPack");
			if (listener != null)
				listener.onDismiss();
			break;
		case R.id.tv_remind_later:
			FlurryTracker.logEvent("review_later");
			if (listener != null)
				listener.onDismiss();
			break;
		case R.id.tv_review_grrd:
			FlurryTracker.logEvent("review_good");
			// The flag is stored before the store is opened, so later shouldShowReviewPrompt calls
			// return false even if the store launch then throws.
			ReviewUtils.markReviewDone(context);
			ReviewUtils.openAppStore(context);
			if (listener != null)
				listener.onDismiss();
			break;
		}
	}
}
