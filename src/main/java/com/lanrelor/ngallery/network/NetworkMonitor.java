/*
 * Tracks the device's active network type so callers can ask whether it is Wi-Fi. One eagerly
 * built instance is shared. register reads the current state once and then installs a receiver
 * that re-reads it on each connectivity change. Both write the networkType field that isWifi
 * reads, so until register runs the type stays -1 and isWifi answers false.
 */
package com.lanrelor.ngallery.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkMonitor {

    private static NetworkMonitor INSTANCE = new NetworkMonitor();

    private static final int NO_NETWORK = -1;
    private int networkType = NO_NETWORK;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public final void register(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // 首次初始化
        updateNetworkType(context);

        // 监听网络变化
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                updateNetworkType(context);
            }
        }, filter);
    }

    /**
     * Sets NO_NETWORK when there is no active network; otherwise it stores the platform type
     * constant of the active NetworkInfo.
     */
    private void updateNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            networkType = NO_NETWORK;
        } else {
            networkType = info.getType();
        }
    }

    private int getNetworkType() {
        return networkType;
    }

    public final boolean isWifi() {
        return networkType == ConnectivityManager.TYPE_WIFI;
    }
}
