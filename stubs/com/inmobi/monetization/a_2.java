// Stand-in for the InMobi SDK's banner listener (com.inmobi.monetization.a_2), with the callbacks
// InMobiBanner implements.
package com.inmobi.monetization;

import java.util.Map;

public interface a_2 {
	void a(IMBanner banner, Map params);

	void a(IMBanner banner, b error);

	void a(IMBanner banner);

	void b(IMBanner banner);

	void c(IMBanner banner);

	void d(IMBanner banner);
}
