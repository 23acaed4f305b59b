// Stand-in for the InMobi SDK's initialiser (com.inmobi.commons.g_2); it starts nothing.
package com.inmobi.commons;

import android.app.Activity;

public final class g_2 {

	/** Initialises the SDK for the given app id. */
	public static void a(Activity activity, String appId) {
	}
}
