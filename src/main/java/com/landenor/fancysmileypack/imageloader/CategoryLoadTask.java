/*
 * Background task that builds a smiley category and warms the bitmap cache. onPreExecute shows the
 * progress dialog, doInBackground runs loadCategory with the category name, and onPostExecute
 * dismisses the dialog and notifies the listener. A full load copies the database and fills the
 * SmileyPack with headers, row groups, thumbnail copies and item paths, then decodes a first batch
 * of thumbnails. A partial load only decodes from the groups it was given. The finished pack is
 * registered with AppSettings before onCategoryLoaded is called.
 */
package com.landenor.fancysmileypack.imageloader;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.database.SmileyDatabaseHelper;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.model.SmileyPack;

import java.util.ArrayList;

public class CategoryLoadTask extends AsyncTask {

   private FragmentActivity activity;
   private ProgressDialog progressDialog;
   private boolean fullLoad = true;
   private SmileyPack category;
   private CategoryListener listener;
   private String subcategory;
   private ArrayList groups;

   @Override
   protected Object doInBackground(Object... params) {
      return loadCategory((String) params[0]);
   }
	
	@Override
	protected void onPostExecute(Object result) {
		onLoadFinished((Void)result);
	}
	
	/**
	 * This form leaves fullLoad true, so it does a full load and then takes the three-per-group
	 * preload branch.
	 */
	public CategoryLoadTask(FragmentActivity activity, ProgressDialog progressDialog, CategoryListener listener, String subcategory) {
	    init(activity, progressDialog, listener);
	    this.subcategory = subcategory;
	}
	
	public CategoryLoadTask(FragmentActivity activity, ProgressDialog progressDialog, CategoryListener listener, boolean fullLoad, ArrayList groups) {
	    init(activity, progressDialog, listener);
	    this.fullLoad = fullLoad;
	    this.groups = groups;
	}
	
	/**
	 * init runs before the second constructor assigns fullLoad, so fullLoad still holds its
	 * default true here and every task creates a SmileyPack.
	 */
	private void init(FragmentActivity activity, ProgressDialog progressDialog, CategoryListener listener) {
	    this.progressDialog = progressDialog;
	    this.activity =  activity;
	    if(fullLoad)
	        category = new SmileyPack();
	    this.listener = listener;
	}
    
    private void showProgress() {
    	try {
		    progressDialog.setIndeterminate(true);
		    progressDialog.setMessage(activity.getResources().getString(R.string.loading_label));
		    progressDialog.setCancelable(false);
		    progressDialog.show();
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    @Override
    protected void onPreExecute() {
    	showProgress();
    }

	protected Void loadCategory(String... categories) {
	    if(fullLoad) {
		SmileyDatabaseHelper helper = SmileyDatabaseHelper.getInstance(activity);
		helper.copyDatabase(activity);
		category.setName(categories[0]);
		loadHeaders(categories[0]);
		ArrayList rowgroups = helper.getItems(activity, categories[0]);
		category.setSubCategories(rowgroups);
		// Sections hold thumbnail copies rather than the raw rows. Those copies are what the
		// preload below decodes, through the 80 dp branch of the LRU cache.
		category.setSections(toThumbnails(rowgroups));
		String[] smileys = null;
		// The name match ignores case. The chosen string array gives the item names, each stored
		// as name/value; for example, value a under Love becomes Love/a.
		if(categories[0].equalsIgnoreCase("Emotions"))
			smileys = activity.getResources().getStringArray(R.array.emotion_items);
		else if(categories[0].equalsIgnoreCase("Smileys"))
			smileys = activity.getResources().getStringArray(R.array.smiley_items);
		else if(categories[0].equalsIgnoreCase("Stickers"))
			smileys = activity.getResources().getStringArray(R.array.sticker_items);
		else if(categories[0].equalsIgnoreCase("Love"))
			smileys = activity.getResources().getStringArray(R.array.love_items);
		ArrayList paths = new ArrayList();
		for(String value : smileys)
			paths.add(categories[0] + "/" + value);
		category.setSmileys(paths);
		groups = category.getSections();
	    }
	   // An exact, case-sensitive match on the first parameter, or a subcategory from the first
	   // constructor, selects the capped preload. Each get decodes on a miss and stores the bitmap
	   // in the cache without keeping it here.
	   if(categories[0].equals("LoadSubcategoryImage") || subcategory != null) {
	    	// Up to three items of each group; a shorter group loads whole.
	    	int expandedSize = 3;
	    	for(ArrayList items : (ArrayList<ArrayList>)groups) {
	    		for(int r=0; r<Math.min(expandedSize, items.size()); r++) {
				    SmileyItem item = (SmileyItem)items.get(r);
	    			 BitmapCache.getInstance(activity).get(item);
	    		}
	    	}
	    } else {
	    	// until the first item is loaded whole groups are preloaded, afterwards only the first row of each
	    	int total = 0;
	    	int visible = 3;
	    	for(ArrayList items : (ArrayList<ArrayList>)groups) {
	    		// For example, groups of 10, 8 and 12 load 10 + 3 + 3 = 16 items, and a later group of
	    		// 2 loads both. An empty first group leaves total at 0, so the next group loads whole.
	    		int itemsToLoad = (total == 0) ? items.size() : Math.min(visible, items.size());
	    		for(int i=0; i<itemsToLoad; i++) {
	    			SmileyItem item = (SmileyItem)items.get(i);
	    			BitmapCache.getInstance(activity).get(item);
	    			total += 1;
	    		}
	    	}   
	    }
	    // The background pass always lasts at least 500 ms longer than the loading itself; an
	    // interrupt only skips the rest of the wait.
	    try {
		    Thread.sleep(500);
		} catch(InterruptedException ex) {
		    ex.printStackTrace();
		}
		Log.e("com.example.fancysmileypack.task",  "FancySmileyPack : doInBackground ***DONE***");
		return null;
	}
	
	/**
	 * Each group becomes a new list of item copies, with t/ prefixed to the path and the favorite
	 * flag set. These are the two marks the LRU cache tests to decode at thumbnail size.
	 */
	private ArrayList toThumbnails(ArrayList rowgroups) {
		ArrayList newGroups = new ArrayList();
		for(ArrayList items : (ArrayList<ArrayList>)rowgroups) {
			ArrayList newItems = new ArrayList();
			for(SmileyItem item: (ArrayList<SmileyItem>)items) {
				SmileyItem newItem = item.copy();
				newItem.setPath("t/"+newItem.getPath());
				newItem.setFavorite(true);
				newItems.add(newItem);
			}
		   newGroups.add(newItems);
		}
		return newGroups;
	}
	
	/**
	 * Dialog errors are swallowed so the listener is still told. fullLoad picks between
	 * registering the pack and calling onCategoryLoaded, or only calling onRefreshed.
	 */
	protected void onLoadFinished(Void result) {
        try {
    		if(progressDialog.isShowing())
    			progressDialog.dismiss();
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
        if(fullLoad) {
            AppSettings.getInstance(activity).addPack(category);
            listener.onCategoryLoaded(category);
        } else {
           listener.onRefreshed();
        }
	}

    /**
     * The thumbnail strip always begins with keyboard and camera, followed by the category's
     * header names in array order.
     */
    private void loadHeaders(String name) {
		ArrayList thumbnails = new ArrayList();
	   	thumbnails.add("keyboard");
	   	thumbnails.add("camera");
	   	String[] headers = null;
	   	
	   	if(name.equalsIgnoreCase("Smileys"))
	   		headers = activity.getResources().getStringArray(R.array.smiley_headers);
	   	else if(name.equalsIgnoreCase("Emotions"))
	   		headers = activity.getResources().getStringArray(R.array.emotion_headers);
	   	else if(name.equalsIgnoreCase("Stickers"))
	   		headers = activity.getResources().getStringArray(R.array.sticker_headers);
	   	else if(name.equalsIgnoreCase("Love"))
	   		headers = activity.getResources().getStringArray(R.array.love_headers);
	   	for(int i=0; i<headers.length; i++)
	   		thumbnails.add(headers[i]);
	   	category.setThumbnails(thumbnails);
    }
}
