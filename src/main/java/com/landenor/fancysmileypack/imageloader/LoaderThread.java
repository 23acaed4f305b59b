/*
 * Worker that drains BitmapLoader's queue front to back, decoding each item through the cache and
 * posting a LoadResult to the handler. Each item is handled while holding BitmapLoader.lock, so
 * load and cancel wait while a decode runs. The thread sleeps 10 ms between items and exits once
 * the queue is empty.
 */
package com.landenor.fancysmileypack.imageloader;

import android.graphics.Bitmap;
import android.os.Message;

import com.landenor.fancysmileypack.model.SmileyItem;

class LoaderThread extends Thread {
	
	final BitmapLoader loader;
	
	LoaderThread(BitmapLoader loader) {
		this.loader = loader;
	}
	
	public void run() {
		while(loader.queue.size() > 0) {
			synchronized (BitmapLoader.lock) {
			    try {
				    Bitmap bitmap = null;
				    SmileyItem key = (SmileyItem)loader.queue.getFirst();
				    if(key != null) {
				         bitmap = loader.cache.get(key);
					     Message message = new Message();
					     message.obj = new LoadResult(loader, key, bitmap, (LoadCallback)loader.callbacks.get(key));
					     loader.handler.sendMessage(message);
				    }
				    loader.queue.remove(key);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
			    Thread.sleep(10);
			} catch(InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
