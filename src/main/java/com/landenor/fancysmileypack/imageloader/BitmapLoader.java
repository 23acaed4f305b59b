/*
 * Queues smiley items for decoding on a background LoaderThread and delivers each bitmap to the
 * caller's callback through a ResultHandler. load records the latest callback for each key, and
 * restarts the thread when the previous one has drained the queue and exited. cancel only drops
 * the key from the queue.
 */
package com.landenor.fancysmileypack.imageloader;

import android.content.Context;

import com.landenor.fancysmileypack.model.SmileyItem;

import java.util.Hashtable;
import java.util.LinkedList;

public class BitmapLoader {		

	private static BitmapLoader instance;
	static final Object lock = new Object();
	ResultHandler handler;
	Hashtable callbacks;
	BitmapCache cache;
	LinkedList queue;
	private LoaderThread loaderThread;
	
	private BitmapLoader(Context context) {
		cache = BitmapCache.getInstance(context);
		// Handler() binds to the looper of the thread that first calls getInstance, so callbacks
		// run on that thread.
		handler = new ResultHandler();
		queue = new LinkedList();
		callbacks = new Hashtable();
		loaderThread = new LoaderThread(this);
	}

	public static BitmapLoader getInstance(Context context) {
		if(instance == null)
			instance = new BitmapLoader(context);
		return instance;
	}
	
	public void load(SmileyItem key, LoadCallback callback) {
		if(key != null) {
			if(!queue.contains(key)) {
				synchronized (BitmapLoader.lock) {
					queue.add(key);	
				}
			}
			callbacks.put(key, callback);
			if(!loaderThread.isAlive()) {
				loaderThread = new LoaderThread(this);
				loaderThread.start();
			}
		}
	}

	public void cancel(SmileyItem key) {
		try {
			synchronized (BitmapLoader.lock) {
				queue.remove(key);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
