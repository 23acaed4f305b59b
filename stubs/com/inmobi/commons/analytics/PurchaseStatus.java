// Stand-in for the InMobi analytics purchase status codes (com.inmobi.commons.analytics.PurchaseStatus),
// as AnalyticsEvent stores them; -1 marks an unset or unrecognised status, as in PurchaseType.
package com.inmobi.commons.analytics;

public enum PurchaseStatus {
	INVALID(-1),
	PURCHASED(1),
	FAILED(2),
	REFUNDED(3);

	private final int value;

	PurchaseStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
