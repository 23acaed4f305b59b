/*
 * Process-wide holder of decoded smiley bitmaps. get looks an item up in an LRU cache that decodes
 * it on a miss, remove drops it, and isLoaded reports whether a decode has stored it. The
 * loaded-key list is shared with the LRU cache, which adds and removes keys under the same lock.
 */
package com.landenor.fancysmileypack.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.landenor.fancysmileypack.model.SmileyItem;

import java.util.LinkedList;

public class BitmapCache {
	
    private static BitmapCache instance;
	static final Object lock = new Object();
	private BitmapLruCache memoryCache;
	BitmapFactory.Options decodeOptions;
	LinkedList loadedKeys;
	Context context;
	
	
	private BitmapCache(Context context) {
		this.context = context;
		memoryCache = new BitmapLruCache(this, cacheSize());
		loadedKeys = new LinkedList();
		 decodeOptions = new BitmapFactory.Options();
		 decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
	}

	public static BitmapCache getInstance(Context context) {
	     // The application context of the first call is kept for the life of the process.
	     if(instance == null)
	    	 instance = new BitmapCache(context.getApplicationContext());
	     return instance;
	}
	
    // a quarter of the heap, in bytes
    final int cacheSize(){
        // The budget is in bytes, the same unit the LRU cache's sizeOf reports. For example, a 256
        // MB heap limit gives 67,108,864.
        return (int) (Runtime.getRuntime().maxMemory() / 4L);
    }
   
    public Bitmap get(SmileyItem key) {
    	return memoryCache.get(key);
    }
    
    public boolean isLoaded(SmileyItem key) {
    	return loadedKeys.contains(key);
    }
    
    public void remove(SmileyItem key) {
    	if(key != null) {
	    	synchronized (BitmapCache.lock) {
	        	memoryCache.remove(key);
	        	loadedKeys.remove(key); 
	    	}
    	}
    }
}
