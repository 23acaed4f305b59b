/*
 * Abstract base for banner ad wrappers; each subclass supplies its view, load call, refresh
 * setting and size, and passes a name.
 */
package com.lanvanex.b.a.banner;

import android.view.View;

public abstract class BannerAdapter {
	private String name;

	public BannerAdapter(String name) {
		this.name = name;
	}

	public abstract View getView();

	public abstract void load();

	public abstract void setRefreshInterval(int seconds);

	public abstract int getWidth();

	public abstract int getHeight();
}
