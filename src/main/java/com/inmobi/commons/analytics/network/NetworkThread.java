/*
 * Runs a looper thread whose handler is stored in NetworkManager's static handler field, so
 * messages sent there run on this thread. Message 1001 processes the manager's queue when dispatch
 * is enabled and the network is up; otherwise it marks dispatch as not running.
 */
package com.inmobi.commons.analytics.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.inmobi.commons.analytics.config.AnalyticsConfig;
import com.inmobi.commons.analytics.device.NetworkStatus;
import com.inmobi.commons.analytics.dispatch.DispatchState;
import com.inmobi.commons.internal.Logger;

/**
 * Looper thread that installs the network manager's handler.
 */
class NetworkThread extends Thread {

    NetworkThread(NetworkManager networkManager) {
        manager = networkManager;
    }

    final NetworkManager manager;

    @Override
    public void run() {
        // Must come before the Handler is built, because a Handler built without a looper on the
        // current thread throws.
        Looper.prepare();
        NetworkManager.handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                Logger.log("[InMobi]-[Analytics]-4.5.5", "NetworkManager->handleMessag: msg:" + msg);
                switch (msg.what) {
                    case 1001:
                        // Process the queue only when dispatch is enabled and the network is
                        // up, otherwise mark dispatching as stopped
                        if (AnalyticsConfig.getInstance().getDispatchConfig().isEnabled() && NetworkStatus.isAvailable()) {
                            manager.processQueue();
                        } else {
                            DispatchState.setRunning(false);
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        // Blocks here, handing each queued message to the callback until the looper quits.
        Looper.loop();
    }
}
