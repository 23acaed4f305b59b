// Stand-in for the billing library (com.lanvanex.iap.PurchaseManager) and the store's billing
// service behind it. It answers unpaid: no purchase ever succeeds (a purchase ends in onError)
// and a restore finds nothing. Only a test's own call to a PurchaseListener can play a paid answer.
package com.lanvanex.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class PurchaseManager {
	private static PurchaseManager instance;

	public static PurchaseManager getInstance() {
		if (instance == null)
			instance = new PurchaseManager();
		return instance;
	}

	public void setup(Context context, PurchaseListener listener, String publicKey, ArrayList<SkuItem> items) {
	}

	public static void markReady(Activity activity) {
	}

	public static void markPurchasing(Activity activity) {
	}

	public void purchase(Activity activity, PurchaseListener listener, String skuID) {
		listener.onError("Billing is not available");
	}

	/** Finds no purchases, so nothing is reported. */
	public void restorePurchases(Context context) {
	}

	/** Claims no activity result. */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static void dispose() {
	}
}
