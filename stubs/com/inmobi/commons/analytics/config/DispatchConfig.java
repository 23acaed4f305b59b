// Stand-in for the InMobi analytics dispatch settings that AnalyticsConfig.getDispatchConfig
// returns; dispatching is never enabled.
package com.inmobi.commons.analytics.config;

public final class DispatchConfig {

	public boolean isEnabled() {
		return false;
	}
}
