/*
 * Supplies a list view with one row per pack, from two parallel lists that are always replaced
 * together: titles in smileyNames and preview sections in rows. Data arrives in one of two ways.
 * onCategoryLoaded receives it after the CategoryLoadTask started by loadCategory finishes, or
 * loadSubcategory takes it straight from a SmileyPack. getView reuses row views through
 * PackHolder, binds three previews to RecycledImageView, writes the mapped category name, and then
 * derives the price label from that name and the stored unlock state. Both load callbacks refresh
 * the list and then call the listener, so setListener must come before any load.
 */
package com.landenor.fancysmileypack.adapter;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.imageloader.CategoryListener;
import com.landenor.fancysmileypack.imageloader.CategoryLoadTask;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.model.SmileyPack;
import com.landenor.fancysmileypack.review.FlurryTracker;
import com.landenor.fancysmileypack.review.SmileyCategories;
import com.landenor.fancysmileypack.review.SmileyLockHelper;
import com.landenor.fancysmileypack.views.RecycledImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per pack title, showing three preview smileys from the matching section and a price or
 * unlock label.
 */
public class PackAdapter extends BaseAdapter implements CategoryListener {

	/**
	 * Serves as the inflater context, the source of resources and strings, and the context passed
	 * to every unlock check.
	 */
	FragmentActivity activity;
	/**
	 * Pack titles; their count is the row count and getItem returns them.
	 */
	private ArrayList smileyNames;
	/**
	 * Parallel to smileyNames: rows.get(i) holds the previews for title i and must have at least
	 * three items.
	 */
	private ArrayList rows;
	
	String category;
	/**
	 * Called after each refresh with no null check.
	 */
	private CategoryListener listener;

	/**
	 * Returns the title string, not the preview items of the row.
	 */
	public Object getItem(int position) {
		return getTitle(position);
	}

	public PackAdapter(FragmentActivity act, String cat) {
		activity = act;
		category = cat;
		smileyNames = new ArrayList();
		rows = new ArrayList();
	}
	
	public void setListener(CategoryListener listener) {
		this.listener = listener;
	}

	public int getCount() {
		return smileyNames.size();
	}

	public String getTitle(int position) {
		return (String)smileyNames.get(position);
	}

	/**
	 * Ids are positions, so they change whenever both lists are replaced.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		PackHolder holder;
		// A null convertView means there is no row to reuse, so one is inflated and given a
		// holder; otherwise the holder kept in its tag is reused.
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(activity);
			// Inflated without a parent, so the root's layout params from XML are not applied.
			v = vi.inflate(R.layout.smiley_pack_item, null, false);
			holder = new PackHolder(this, v);
			v.setTag(holder);
			// Sizes are computed once per new row view, and the three previews share them.
			LinearLayout.LayoutParams p = createRowParams();
			holder.firstSmiley.setLayoutParams(p);
			holder.secondSmiley.setLayoutParams(p);
			holder.thirdSmiley.setLayoutParams(p);
		} else {
			holder = (PackHolder) v.getTag();
		}
		
		// The click handler reads the position from this tag.
		holder.titleView.setTag(position);
		
		// Each entry of rows must be a list of SmileyItem; other types fail this cast or the cast
		// in bindImage.
		ArrayList smileys = (ArrayList) rows.get(position); 
		bindImage(smileys.get(0), holder.firstSmiley);
		bindImage(smileys.get(1), holder.secondSmiley);
		bindImage(smileys.get(2), holder.thirdSmiley);
		bindTitle(holder, position);
		// Must run after bindTitle, because the lock state is read from the title text just set.
		bindPurchaseState(holder);
		
		return v;
	}
	
	/**
	 * Checks the title against each lockable pack in order, and the first match wins. Unlocked
	 * packs get the purchased label and locked ones the unlock label, both on the same background.
	 * Any other title gets the default price.
	 */
	private void bindPurchaseState(PackHolder holder) {
		// The text is the categoryOf result written by bindTitle, so the lock checks see the
		// mapped category name, not the raw pack title.
		String title = holder.titleView.getText().toString();
		
		if(SmileyLockHelper.isText(title)){
			if(SmileyLockHelper.isTextUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		}
		else if(SmileyLockHelper.isFood(title)){
			if(SmileyLockHelper.isFoodUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		}
		else if(SmileyLockHelper.isIndian(title)){
			if(SmileyLockHelper.isIndianUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		}
		else if(SmileyLockHelper.isCouple(title)){
			if(SmileyLockHelper.isCoupleUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		}
		else if(SmileyLockHelper.isAffections(title)){
			if(SmileyLockHelper.isLoveUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		}
		else if(SmileyLockHelper.isHeart(title)){
			if(SmileyLockHelper.isHeartUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		}
		else if(SmileyLockHelper.isValentine(title)){
			if(SmileyLockHelper.isValentineUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		}
		else if(SmileyLockHelper.isLion(title)){
			if(SmileyLockHelper.isLionUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		}
		else if(SmileyLockHelper.isPanda(title)){
			if(SmileyLockHelper.isPandaUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		}
		else if(SmileyLockHelper.isPiggy(title)){
			if(SmileyLockHelper.isPiggyUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		}
		else if(SmileyLockHelper.isPuppy(title)){
			if(SmileyLockHelper.isPuppyUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		}
		else if(SmileyLockHelper.isTeddy(title)){
			if(SmileyLockHelper.isTeddyUnlocked(activity)){
				showPurchased(holder);
			} else {
				showUnlockable(holder);
			}
		} 
		else {
			// Reached only when none of the twelve checks above matches the title.
			showDefaultPrice(holder);
		}
	}
	
	private void showPurchased(PackHolder holder) {		
		holder.priceView.setPurchaseAmount(activity.getResources().getString(R.string.purchase_pack_on));
		holder.priceView.setBackgroundColor(activity.getResources().getColor(R.color.pack_price_on));
	}
	
	private void showUnlockable(PackHolder holder) {
		holder.priceView.setPurchaseAmount(activity.getResources().getString(R.string.purchase_pack_unlock));
		holder.priceView.setBackgroundColor(activity.getResources().getColor(R.color.pack_price_on));
	}
	
	private void showDefaultPrice(PackHolder holder) {
		holder.priceView.setPurchaseAmount(activity.getResources().getString(R.string.purchase_pack_price));
		// Only the default price gets the pack_price_background colour; both other states use
		// pack_price_on.
		holder.priceView.setBackgroundColor(activity.getResources().getColor(R.color.pack_price_background));
	}
	
	/**
	 * Each preview gets a third of the screen width after 90dp is set aside, and is 80dp tall. At
	 * 1080px wide and density 3, 90dp is 270px, so each preview is (1080 - 270) / 3 = 270px wide
	 * and 240px tall.
	 */
	private LinearLayout.LayoutParams createRowParams() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = dm .widthPixels;
		// applyDimension multiplies by the screen density and the cast drops any fraction, so 90dp
		// at density 1.5 is 135px.
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, activity.getResources().getDisplayMetrics());
		int rowHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics());
		// One params object is made per new row and passed to all three previews.
		return new LinearLayout.LayoutParams((width - padding) / 3, rowHeight);
	}
	
	private void bindImage(Object item, RecycledImageView view) {
		SmileyItem smiley = (SmileyItem) item;
		// Shows a cached bitmap at once, or starts a load that fills the view later.
		view.setImageInfo(smiley);
	}
	
	private void bindTitle(PackHolder holder, int position) {
		holder.titleView.setText(SmileyCategories.categoryOf(getTitle(position)));
	}

	/**
	 * Loads in a background task, with this adapter passed as its listener.
	 */
	public void loadCategory(String category, ProgressDialog dialog) {
		
		// This adapter is the task's listener, so the result comes back through onCategoryLoaded.
		new CategoryLoadTask(activity, dialog, this, "Load").execute(
				category);
	}
	
	/**
	 * Titles and rows are replaced right away and the list is told at once, and the task is handed
	 * the same rows list.
	 */
	public void loadSubcategory(SmileyPack pack, ProgressDialog dialog) {
		// The pack's lists become the adapter's lists, and the list redraws before any image
		// loading starts.
		rows = pack.getSections();
		smileyNames = pack.getSmileys();
		notifyDataSetChanged();
		// This adapter is again passed as the listener, so the task's notices land in
		// onCategoryLoaded or onRefreshed.
		new CategoryLoadTask(activity, dialog, this, false, rows).execute("LoadSubcategoryImage");
	}

	@Override
	public void onCategoryLoaded(SmileyPack pack) {
		// Both lists are swapped before notifyDataSetChanged, so the redraw never pairs old titles
		// with new rows.
		smileyNames = pack.getSmileys();
		rows = pack.getSections();
		notifyDataSetChanged();
		listener.onRefreshed();
	}

	@Override
	public void onRefreshed() {
		// Redraws from the current lists without replacing them, then passes the notice on.
		notifyDataSetChanged();
		listener.onRefreshed();
	}

	/**
	 * Logs one event for each pack name containing packName paired with each value containing
	 * smileyName. The map is reused, so later events also carry earlier pairs, and a repeated pack
	 * name overwrites its value.
	 */
	void logPackEvents(String packName, String smileyName) {
		// Created once per call and shared by every event logged during this call.
		HashMap<String, String> packvalues = new HashMap<String, String>();

		/*** Getting the pack names from the stored pack name array ***/
		final String[] smileyPack = activity.getResources().getStringArray(R.array.pack_names);

		/*** Getting the pack values from the stored pack value array ***/
		final String[] smileyValue = activity.getResources().getStringArray(R.array.pack_values);

		/*** Go through all the pack names stored in the array ***/
		for (int idx = 0; idx < smileyPack.length; idx++) {
			/*** Look through the values for each pack name ***/
			for (int idv = 0; idv < smileyValue.length; idv++) {
				/*** If the pack name matches and the value contains the smiley name, ***/
				/*** record the pair and log it; every match is logged ***/

				if (smileyPack[idx].contains(packName) && smileyValue[idv].contains(smileyName)) {
					packvalues.put(smileyPack[idx], smileyValue[idv]);
					FlurryTracker.logEventWithParams(smileyPack[idx], packvalues);
				}
			}
		}

	}
}
