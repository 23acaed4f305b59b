// Stand-in for the InMobi analytics configuration (com.inmobi.commons.analytics.config.AnalyticsConfig);
// its dispatch config is never enabled, as the stand-ins send nothing.
package com.inmobi.commons.analytics.config;

public final class AnalyticsConfig {
	private static AnalyticsConfig instance;
	private DispatchConfig dispatchConfig = new DispatchConfig();

	public static synchronized AnalyticsConfig getInstance() {
		if (instance == null)
			instance = new AnalyticsConfig();
		return instance;
	}

	public DispatchConfig getDispatchConfig() {
		return dispatchConfig;
	}
}
