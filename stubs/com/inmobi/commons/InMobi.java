// Stand-in for the InMobi SDK's initialiser (com.inmobi.commons.InMobi); it starts nothing.
package com.inmobi.commons;

import android.app.Activity;

/**
 * initialize does nothing here, unlike InMobi's, which sets up its SDK.
 */
public final class InMobi {

	/** Initialises the SDK for the given app id. */
	public static void initialize(Activity activity, String appId) {
	}
}
