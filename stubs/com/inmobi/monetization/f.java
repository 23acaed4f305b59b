// Stand-in for the InMobi SDK's interstitial listener (com.inmobi.monetization.f), with the
// callbacks InMobiInterstitial implements.
package com.inmobi.monetization;

import java.util.Map;

public interface f {
	void a(d interstitial);

	void a(d interstitial, b error);

	void a(d interstitial, Map params);

	void b(d interstitial);

	void c(d interstitial);

	void d(d interstitial);
}
