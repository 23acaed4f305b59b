/*
 * Notified by ShareImageTask once an image has been saved.
 */
package com.landenor.fancysmileypack.imageloader;

public interface DoneListener {
    void onDone();
}
