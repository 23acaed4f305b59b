/*
 * Backs a smiley grid. It shows either a subcategory's smiley list, given through setSmileys, or a
 * camera cell followed by the saved smileys, loaded by setCategory("camera"). getView reuses
 * SmileyHolder instances stored as view tags and writes the position into the holder's tags, so
 * clicks can find their item. The busy flag blocks repeated add taps: SmileyHolder sets it, and
 * the dialog callbacks below clear it.
 */
package com.landenor.fancysmileypack.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.dialog.OnBackRequestListener;
import com.landenor.fancysmileypack.dialog.OnDismissListener;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.review.SmileyLockHelper;

import java.util.ArrayList;

public class SmileyAdapter extends BaseAdapter implements OnBackRequestListener, OnDismissListener {
	Context context;
	ArrayList items = new ArrayList();
	/**
	 * An empty or null value means the camera-plus-saved view is showing, which switches getView
	 * to the camera visibility rules.
	 */
	String subcategory;
	SmileySelectionListener listener;
	private boolean cameraSelected;
	/**
	 * True while an add request is pending. SmileyHolder reads and sets it, and onBackRequested or
	 * onDismissed clears it.
	 */
	boolean busy;

	public Object getItem(int position) {
		return getSmiley(position);
	}

	public SmileyAdapter(Context context, SmileySelectionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public int getCount() {
		return items.size();
	}

	public SmileyItem getSmiley(int position) {
		return (SmileyItem) items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		SmileyHolder holder;
		// A null convertView means a new cell; otherwise the holder saved in its tag is reused, so
		// bindings must be rewritten on every call.
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			v = vi.inflate(R.layout.smiley_layout, parent, false);
			holder = new SmileyHolder(this, v);
			v.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
			v.setTag(holder);
		} else {
			holder = (SmileyHolder) v.getTag();
		}

		// Both tags get the same position because SmileyHolder reads only the image tag, even when
		// the add button is tapped.
		holder.image.setTag(position);
		holder.addButton.setTag(position);
		// check for enabled state
		SmileyItem smiley = (SmileyItem) items.get(position);
		String path = smiley.getPath();
		// In a subcategory the lock helper decides the add button's visibility; otherwise only the
		// camera cell can show it.
		if (!TextUtils.isEmpty(subcategory)) {
			SmileyLockHelper.applyPackVisibility(context, holder.addButton, path, subcategory, true);
		} else {
			if (smiley.getPath().equalsIgnoreCase("camera")) {
				SharedPreferences prefs = context.getSharedPreferences("Preference_file", Context.MODE_PRIVATE);
				// The camera's add button shows only before purchase: isPurchased true gives GONE,
				// and false or missing gives VISIBLE.
				int hideCamera = prefs.getBoolean("isPurchased", false) ? View.GONE : View.VISIBLE;
				holder.addButton.setVisibility(hideCamera);
			} else {
				holder.addButton.setVisibility(View.GONE);
			}
		}

		updateScaleType(holder, position);
		holder.image.setImageInfo(getSmiley(position));
		return v;
	}

	public void setCategory(String category) {
		// Only "camera" reloads data. Any other value only refreshes the current list.
		if (category.equals("camera")) {
			subcategory = "";
			loadCameraAndSmileys();
			cameraSelected = true;
		}
		notifyDataSetChanged();
	}

	public void setSmileys(String category, ArrayList smileys) {
		subcategory = category;
		cameraSelected = false;
		// The caller's list is kept by reference, so later changes to it show up after the next
		// notify.
		items = smileys;		
		notifyDataSetChanged();
	}

	public void loadCameraAndSmileys() {
		
		// A fresh list is built, so the list passed earlier to setSmileys is left unchanged.
		items = new ArrayList();

		SmileyItem camera = new SmileyItem();
		// The camera entry is put first, so position 0 is always the camera cell in this mode.
		camera.setId(2);
		camera.setPath("camera");

		items.add(camera);
		
		ArrayList smileys = AppSettings.getInstance(context).getSmileys();
		// If no smileys are saved, only the camera cell is shown.
		if (smileys != null) {
			items.addAll(smileys);		
		}
	}
	
	public boolean isCameraSelected(){
		return cameraSelected;
	}
	
	private void updateScaleType(SmileyHolder holder, int position) {
		SmileyItem smiley = getSmiley(position);
		// The camera icon is centred without upscaling, while smiley images scale to fit the cell.
		if (smiley.getPath().equals("camera")) {
			holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	} 

	@Override
	public void onBackRequested() {
		// Both dialog outcomes clear the busy flag, which lets the next add tap through.
		busy = false;
	}

	@Override
	public void onDismissed() {
		busy = false;
	}
}
