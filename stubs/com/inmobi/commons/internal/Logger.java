// Stand-in for the InMobi SDK's debug logger (com.inmobi.commons.internal.Logger); it writes to
// the Android log.
package com.inmobi.commons.internal;

import android.util.Log;

public final class Logger {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
