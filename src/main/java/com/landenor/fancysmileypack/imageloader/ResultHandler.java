/*
 * Runs on the handler's looper and hands each LoadResult to its callback. Any exception, including
 * the one a null callback causes, is printed and dropped.
 */
package com.landenor.fancysmileypack.imageloader;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			if (msg != null && msg.obj != null
					&& msg.obj instanceof LoadResult) {
				LoadResult result = (LoadResult) msg.obj;
				LoadCallback callback = result.getCallback();
				callback.onLoaded(result.getBitmap(), result.getKey());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
