/*
 * Both callbacks take no arguments and return nothing.
 */
package com.lanvanex.storage;

/**
 * The update dialog's two choices.
 */
public interface UpdateListener {
	void onUpdate();

	void onLater();
}
