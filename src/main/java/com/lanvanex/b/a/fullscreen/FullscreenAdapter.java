/*
 * Abstract base for full-screen ad wrappers, holding a name and an AdCallback that subclasses
 * notify after checking it for null.
 */
package com.lanvanex.b.a.fullscreen;

import android.app.Activity;

public abstract class FullscreenAdapter {
	protected String name;
	protected AdCallback listener;

	public FullscreenAdapter(String name, AdCallback listener) {
		this.name = name;
		this.listener = listener;
	}

	public abstract void load();

	public abstract void setActivity(Activity activity);

	public abstract void show();
}
