// Stand-in for the billing library's callback interface (com.lanvanex.iap), with the callbacks
// BillingActivity implements.
package com.lanvanex.iap;

public interface PurchaseListener {
	void onConnected();

	void onPurchaseSuccess(String skuID);

	void onSkusReceived(String[] skuIDs, boolean isRestored);

	void onError(String errorMsg);
}
