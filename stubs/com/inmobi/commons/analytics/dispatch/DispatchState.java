// Stand-in for the InMobi analytics dispatch flag (com.inmobi.commons.analytics.dispatch.DispatchState).
package com.inmobi.commons.analytics.dispatch;

public final class DispatchState {
	private static boolean running;

	public static void setRunning(boolean running) {
		DispatchState.running = running;
	}
}
