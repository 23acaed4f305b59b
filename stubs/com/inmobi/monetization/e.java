// Stand-in for the InMobi SDK's interstitial state (com.inmobi.monetization.e).
package com.inmobi.monetization;

public enum e {
	READY
}
