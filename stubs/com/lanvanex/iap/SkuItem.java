// Stand-in for the billing library's product entry (com.lanvanex.iap), as BillingActivity builds it.
package com.lanvanex.iap;

public class SkuItem {

	public SkuItem(int type, String sku) {
	}
}
