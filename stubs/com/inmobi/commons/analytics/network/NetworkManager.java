// Stand-in for the InMobi analytics network manager (com.inmobi.commons.analytics.network.NetworkManager),
// which sends queued events to InMobi's servers. NetworkThread installs its handler; the stand-in
// sends nothing.
package com.inmobi.commons.analytics.network;

import android.os.Handler;

public class NetworkManager {
	static Handler handler;

	void processQueue() {
	}
}
