// Stand-in for the InMobi analytics dispatcher (com.inmobi.commons.analytics.EventDispatcher),
// which sends events to InMobi's servers. The stand-in sends nothing.
package com.inmobi.commons.analytics;

public final class EventDispatcher {
	private static EventDispatcher instance;

	public static synchronized EventDispatcher getInstance() {
		if (instance == null)
			instance = new EventDispatcher();
		return instance;
	}

	public void dispatch(AnalyticsEvent event) {
	}
}
