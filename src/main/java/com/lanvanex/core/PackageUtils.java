/*
 * Treats a found package as installed and NameNotFoundException as not installed; flag 0 asks for
 * no extra package details.
 */
package com.lanvanex.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks the package manager whether an app is installed.
 */
public final class PackageUtils {

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
