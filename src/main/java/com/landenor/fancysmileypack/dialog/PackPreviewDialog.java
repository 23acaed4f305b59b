/*
 * Shows a full-screen purchase offer for the pack an item belongs to. The top panel shows the
 * item's bitmap and buys that pack through launchPurchase. The bottom panel shows up to five
 * thumbnails from the default pack and buys the item's whole category, and a third button buys
 * everything. onCreate sizes the panels from the screen size, and text packs hide the bottom
 * panel. A click on any of the three may start a purchase on the hosting activity, which must be a
 * BillingActivity, and it always notifies the dismiss listener and closes the dialog.
 */
package com.landenor.fancysmileypack.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenor.fancysmileypack.BillingActivity;
import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.review.FontLoader;
import com.landenor.fancysmileypack.review.SmileyCategories;
import com.landenor.fancysmileypack.review.SmileyLockHelper;

import java.util.ArrayList;

public class PackPreviewDialog extends Dialog implements View.OnClickListener {
	/**
	 * Cast to BillingActivity on every purchase click, so the dialog must be created from one.
	 */
	private FragmentActivity		activity;
	private SmileyItem				item;
	private String					packName;
	/**
	 * Set to the item's bitmap in onCreate and then overwritten by each thumbnail that
	 * loadPreviews loads, so it ends up holding the last one loaded.
	 */
	private Bitmap					previewBitmap;
	private com.landenor.fancysmileypack.dialog.OnDismissListener dismissListener;
	private OnBackRequestListener	backListener;

	public PackPreviewDialog(FragmentActivity activity, SmileyItem item, String packName) {
		super(activity);
		this.activity = activity;
		this.item = item;
		this.packName = packName;
		// Window features must be requested before setContentView, which runs later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_pack_preview);
		final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
		// Text packs get no category offer, so their bottom panel is hidden.
		if (SmileyLockHelper.isText(packName)) {
			findViewById(R.id.relativeLayoutIAP_Pack2).setVisibility(View.GONE);
		}
		// The three layout passes split the screen height left after pack_preview_top_offset into
		// 35% for the top panel, 35% for the bottom panel and 30% for the buy-all button.
		layoutTopViews();
		layoutBuyAllButton();
		layoutBottomViews();
		findViewById(R.id.relativeLayoutIAP_Pack1).setOnClickListener(this);
		findViewById(R.id.relativeLayoutIAP_Pack2).setOnClickListener(this);
		findViewById(R.id.linearLayoutIAP_BuyAll).setOnClickListener(this);
		ImageView image = (ImageView) findViewById(R.id.imageViewIAP_Pack1);
		previewBitmap = AppUtil.loadBitmapFromItem(activity, item);
		image.setImageBitmap(previewBitmap);
		// setupTitle also fills the subtitle and loads the thumbnails.
		setupTitle();
	}

	public void setDismissListener(com.landenor.fancysmileypack.dialog.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	public void setBackListener(OnBackRequestListener listener) {
		this.backListener = listener;
	}

	private void setupTitle() {
		TextView t = (TextView) findViewById(R.id.textViewIAP_Name);
		// Appends the pack name on a new line after the layout's own text.
		t.setText(t.getText() + "\n" + packName);
		FontLoader.applyFont(activity, t, "Font/ComicNeueSansID.ttf");
		setupSubtitle();
		loadPreviews();
	}

	private void setupSubtitle() {
		TextView t = (TextView) findViewById(R.id.textViewIAP_Title2);
		// Compared case-sensitively. For "Smileys" the subtitle keeps the text the layout set.
		if (getCategory().equals("Emotions")) {
			t.setText(t.getText() + "\nEmotions");
		} else if (getCategory().equals("Stickers")) {
			t.setText(t.getText() + "\nStickers");
		}else if (getCategory().equals("Love")) {
			t.setText(t.getText() + "\nLove");
		}
		FontLoader.applyFont(activity, t, "Font/ComicNeueSansID.ttf");
	}

	/**
	 * Returns the first path segment, for example "Smileys" for "Smileys/pack1/a.png". When the
	 * path contains "t/" anywhere, the first segment is dropped and the next one is returned
	 * instead.
	 */
	private String getCategory() {
		String path = item.getPath();
		if (path.contains("t/"))
			path = path.substring(path.indexOf("/") + 1, path.length());
		return path.substring(0, path.indexOf("/"));
	}

	private void loadPreviews() {
		final ImageView[] imageViews = new ImageView[] { (ImageView) findViewById(R.id.imageViewIAP_Pack2_1), (ImageView) findViewById(R.id.imageViewIAP_Pack2_2),
				(ImageView) findViewById(R.id.imageViewIAP_Pack2_3), (ImageView) findViewById(R.id.imageViewIAP_Pack2_4), (ImageView) findViewById(R.id.imageViewIAP_Pack2_5) };
		AppSettings mSettings = AppSettings.getInstance(activity);
		// Paths of the default pack's smileys. The previews come from this list, not from the
		// item's own pack.
		ArrayList array = mSettings.getPack(mSettings.getDefaultPackName()).getSmileys();
		String category = getCategory();
		int i = 0;
		// Smileys show only the last path in the list, in the first view.
		if (category.equalsIgnoreCase("Smileys")) {
			SmileyItem smileyItem = createItem();
			smileyItem.setPath((String) array.get(array.size() - 1));
			previewBitmap = AppUtil.loadThumbnail(activity, smileyItem);
			imageViews[i].setImageBitmap(previewBitmap);
		} else if (category.equalsIgnoreCase("Emotions")) {
			// From index 2 on, each path whose category counts as food or Indian fills the next
			// view in turn, so i counts the views used.
			for (int j = 2; j < array.size(); j++) {
				if (SmileyLockHelper.isFood(SmileyCategories.categoryOf((String) array.get(j))) || SmileyLockHelper.isIndian(SmileyCategories.categoryOf((String) array.get(j)))) {
					SmileyItem smileyItem = createItem();
					smileyItem.setPath((String) array.get(j));
					previewBitmap = AppUtil.loadThumbnail(activity, smileyItem);
					imageViews[i].setVisibility(View.VISIBLE);
					imageViews[i].setImageBitmap(previewBitmap);
					i++;
				}
			}
		} else if (category.equalsIgnoreCase("Stickers")) {
			// Stickers and Love both show the paths from index 2 onward, one per view. A list of 7
			// paths fills all five views with entries 2 to 6.
			for (int j = 0; j < array.size() - 2; j++) {
				SmileyItem smileyItem = createItem();
				smileyItem.setPath((String) array.get(j + 2));
				previewBitmap = AppUtil.loadThumbnail(activity, smileyItem);
				imageViews[j].setVisibility(View.VISIBLE);
				imageViews[j].setImageBitmap(previewBitmap);
			}
		} else if (category.equalsIgnoreCase("Love")) {
			for (int j = 0; j < array.size() - 2; j++) {
				SmileyItem smileyItem = createItem();
				smileyItem.setPath((String) array.get(j + 2));
				previewBitmap = AppUtil.loadThumbnail(activity, smileyItem);
				imageViews[j].setVisibility(View.VISIBLE);
				imageViews[j].setImageBitmap(previewBitmap);
			}
		}
	}

	/**
	 * Every preview item carries id 1, as do the items SmileyDatabaseHelper builds.
	 */
	private SmileyItem createItem() {
		SmileyItem smileyItem = new SmileyItem();
		smileyItem.setId(1);
		return smileyItem;
	}

	private void layoutTopViews() {
		int height, width;
		float percent;
		// Worked example for a 1920 by 1080 px screen with a 120 px offset: 1800 px remain, 30%
		// (540 px) is removed to leave 1260 px, and half of that, 630 px, becomes the panel
		// height.
		height = getContext().getResources().getDisplayMetrics().heightPixels - getContext().getResources().getDimensionPixelSize(R.dimen.pack_preview_top_offset);
		percent = 0.3f;
		height = height - (int) (height * percent);
		int h = height;
		height = height >> 1;
		percent = 0.7f;
		// 70% of the screen width, 756 px in the example.
		width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * percent);
		LinearLayout.LayoutParams params = null;
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutIAP_Pack1);
		params = new LinearLayout.LayoutParams(width, height);
		if (SmileyLockHelper.isText(packName)) {
			// A text pack, whose bottom panel is hidden, is pushed down by a quarter of the 1260
			// px, which is 315 px.
			params.topMargin = h >> 2;
		}
		mRelativeLayout.setLayoutParams(params);

		percent = 0.75f;
		// The split view covers the top 75% of the panel, 472 px of 630 in the example.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, (int) (height * percent));
		View view = findViewById(R.id.viewIAP_Split_Pack1);
		view.setLayoutParams(params1);

		percent = 0.6f;
		width = (int) (width * percent);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutIAP_Buy1);
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mRelativeLayout.getLayoutParams();
		percent = 0.25f;
		relativeParams.height = (int) (height * percent);
		relativeParams.width = width;
		percent = 0.75f;
		// In the example the button is 157 px high and 453 px wide. Its top margin of 472 − 78 =
		// 394 px centres it on the split view's lower edge.
		relativeParams.topMargin = (int) (height * percent) - ((int) (height * 0.25f) >> 1);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeLayout.setLayoutParams(relativeParams);

		percent = 0.5f;
		// The name text gets half the button width (226 px) and a quarter of the panel height (157
		// px) in the example.
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) findViewById(R.id.textViewIAP_Name).getLayoutParams();
		imageParams.width = (int) (width * percent);
		imageParams.height = (int) (height * percent) >> 1;
		findViewById(R.id.textViewIAP_Name).setLayoutParams(imageParams);
	}

	private void layoutBottomViews() {
		int height, width;
		float percent;

		// Same 630 px height as the top panel, so the two panels match.
		height = getContext().getResources().getDisplayMetrics().heightPixels - getContext().getResources().getDimensionPixelSize(R.dimen.pack_preview_top_offset);
		percent = 0.3f;
		height = height - (int) (height * percent);
		height = height >> 1;
		percent = 0.7f;
		width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * percent);
		LinearLayout.LayoutParams params = null;

		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.relativeLayoutIAP_Pack2);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		mLinearLayout.setLayoutParams(params);

		percent = 0.75f;
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (height * percent));
		View view = findViewById(R.id.viewIAP_Split_Pack2);
		view.setLayoutParams(params1);

		percent = 0.6f;
		width = (int) (width * percent);
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutIAP_Buy2);
		// The cast requires this button's parent to be a LinearLayout. The button gets the same
		// 453 by 157 px size as the top button.
		params = (LinearLayout.LayoutParams) mRelativeLayout.getLayoutParams();
		percent = 0.25f;
		params.height = (int) (height * percent);
		params.width = width;
		mRelativeLayout.setLayoutParams(params);

		percent = 0.5f;
		// Only the width (226 px in the example) is set; the subtitle keeps its layout height.
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) findViewById(R.id.textViewIAP_Title2).getLayoutParams();
		imageParams.width = (int) (width * percent);
		findViewById(R.id.textViewIAP_Title2).setLayoutParams(imageParams);
	}

	private void layoutBuyAllButton() {
		// The remaining 30% of the available height, giving 540 by 648 px in the example.
		int height = (int) ((getContext().getResources().getDisplayMetrics().heightPixels - getContext().getResources().getDimensionPixelSize(R.dimen.pack_preview_top_offset)) * 0.3f);
		int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.6f);
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutIAP_BuyAll);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		mLinearLayout.setLayoutParams(params);
	}

	/**
	 * Checks the pack predicates in this order and starts the first matching product. A name that
	 * matches none starts no purchase, but onClick still dismisses the dialog.
	 */
	private void launchPurchase(String packName) {
		if (SmileyLockHelper.isText(packName)) {
			((BillingActivity) activity).startPurchase("text001");
		} else if (SmileyLockHelper.isIndian(packName)) {
			((BillingActivity) activity).startPurchase("indian001");
		} else if (SmileyLockHelper.isFood(packName)) {
			((BillingActivity) activity).startPurchase("food001");
		} else if (SmileyLockHelper.isAffections(packName)) {
			((BillingActivity) activity).startPurchase("love001");
		} else if (SmileyLockHelper.isCouple(packName)) {
			((BillingActivity) activity).startPurchase("couple001");
		} else if (SmileyLockHelper.isHeart(packName)) {
			((BillingActivity) activity).startPurchase("heart001");
		} else if (SmileyLockHelper.isValentine(packName)) {
			((BillingActivity) activity).startPurchase("valentine001");
		} else if (SmileyLockHelper.isPanda(packName)) {
			((BillingActivity) activity).startPurchase("panda001");
		} else if (SmileyLockHelper.isTeddy(packName)) {
			((BillingActivity) activity).startPurchase("teddy001");
		} else if (SmileyLockHelper.isLion(packName)) {
			((BillingActivity) activity).startPurchase("lion001");
		} else if (SmileyLockHelper.isPuppy(packName)) {
			((BillingActivity) activity).startPurchase("puppy001");
		} else if (SmileyLockHelper.isPiggy(packName)) {
			((BillingActivity) activity).startPurchase("piggy001");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayoutIAP_Pack1:
			launchPurchase(packName);
			break;
		case R.id.relativeLayoutIAP_Pack2:
			// The category offer. For Smileys nothing is bought.
			if (getCategory().equals("Emotions")) {
				((BillingActivity) activity).startPurchase("emotions001");
			} else if (getCategory().equals("Stickers")) {
				((BillingActivity) activity).startPurchase("stickers001");
			} else if (getCategory().equals("Love")) {
				((BillingActivity) activity).startPurchase("valentine002");
			}
			break;
		case R.id.linearLayoutIAP_BuyAll:
			((BillingActivity) activity).startPurchase("buyall001");
			break;
		}
		// Runs after every click, whether or not a purchase was started. The listener is told
		// before the dialog closes.
		notifyDismissed();
		dismiss();
	}

	private void notifyDismissed() {
		if (dismissListener != null) {
			dismissListener.onDismissed();
		}
	}

	@Override
	public void onBackPressed() {
		// The listener is told while the dialog is still showing, and super then handles the back
		// press.
		if (backListener != null)
			backListener.onBackRequested();
		super.onBackPressed();
	}
}
