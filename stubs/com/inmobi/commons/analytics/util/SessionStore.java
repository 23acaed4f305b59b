// Stand-in for the InMobi analytics session store (com.inmobi.commons.analytics.util.SessionStore):
// it really keeps the app id, a new session id and its timestamp (in seconds) in SharedPreferences
// and clears them.
package com.inmobi.commons.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class SessionStore {

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("inmobi.analytics.session", Context.MODE_PRIVATE);
	}

	public static void saveAppId(Context context, String appId) {
		getPrefs(context).edit().putString("app_id", appId).commit();
	}

	public static void initSessionId(Context context) {
		getPrefs(context).edit().putString("session_id", UUID.randomUUID().toString()).commit();
	}

	public static void initSessionTimestamp(Context context) {
		getPrefs(context).edit().putLong("session_time", System.currentTimeMillis() / 1000).commit();
	}

	/** Null when no session is stored. */
	public static String getSessionId(Context context) {
		return getPrefs(context).getString("session_id", null);
	}

	/** 0 when no session is stored. */
	public static long getSessionTimestamp(Context context) {
		return getPrefs(context).getLong("session_time", 0);
	}

	public static void clearSession(Context context) {
		getPrefs(context).edit().clear().commit();
	}
}
