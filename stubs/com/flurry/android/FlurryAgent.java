// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): sessions and events are
// accepted and sent nowhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	/**
	 * Flurry's agent uses apiKey; this stub ignores it.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
	}

	public static void logEvent(String eventId, Map params) {
	}
}
