// Stand-in for the InMobi SDK's internal logger (com.inmobi.commons.internal.InternalLogger); it
// writes to the Android log.
package com.inmobi.commons.internal;

import android.util.Log;

public final class InternalLogger {

	public static void error(String tag, String message, Exception e) {
		Log.e(tag, message, e);
	}
}
