// Stand-in for the InMobi analytics network check (com.inmobi.commons.analytics.device.NetworkStatus);
// it reports no network, so no event is ever sent.
package com.inmobi.commons.analytics.device;

public final class NetworkStatus {

	public static boolean isAvailable() {
		return false;
	}
}
