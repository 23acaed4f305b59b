// Stand-in for the Smaato SDK's video ad (com.smaato.soma.video.Video). It never loads a video
// and never calls its listener, so it is never ready to show.
package com.smaato.soma.video;

import android.app.Activity;

import com.smaato.soma.AdSettings;

public class Video {
	private AdSettings adSettings = new AdSettings();
	private VASTAdListener listener;

	public Video(Activity activity) {
	}

	public void setVastAdListener(VASTAdListener listener) {
		this.listener = listener;
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	/** Loads a video; the stand-in never fills. */
	public void asyncLoadNewBanner() {
	}

	/**
	 * Does nothing here, while Smaato's Video plays a loaded video ad full screen.
	 */
	public void show() {
	}
}
