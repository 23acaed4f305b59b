// Stand-in for the com.abc analytics and sharing helper library. init (its analytics part) does
// nothing; share and shareText really share through an Intent chooser.
package com.abc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class AnalyticsHelper {

	public static void init(Activity activity, String key) {
	}

	/**
	 * @param data
	 *             { text, filePath }
	 * @param pkg
	 *             the app to share to, or null for any
	 * @param kind
	 *             4 sends the file as image/* (EXTRA_STREAM), 2 sends the text as text/plain;
	 *             other kinds share nothing
	 */
	public static void share(Context context, String[] data, String title, String pkg, int kind) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (kind == 4) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(data[1])));
		} else if (kind == 2) {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, data[0]);
		} else {
			return;
		}
		if (pkg != null)
			intent.setPackage(pkg);
		context.startActivity(Intent.createChooser(intent, title));
	}

	public static void shareText(Context context, String[] data, String title, String pkg, int kind) {
		share(context, data, title, pkg, kind);
	}
}
