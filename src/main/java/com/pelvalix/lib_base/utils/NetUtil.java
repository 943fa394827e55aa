/*
 * Classifies the active connection as none, mobile or other, and exposes a lookup of the local IP
 * address.
 */
package com.pelvalix.lib_base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtil {
    /** No connection. */
    public static final int NETWORK_NONE = -1;
    /** Mobile data. */
    public static final int NETWORK_MOBILE = 0;
    /** Wi-Fi or another non-mobile connection. */
    public static final int NETWORK_WIFI = 1;

    private NetUtil() {
    }

    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than TYPE_MOBILE, such as Ethernet, reports NETWORK_WIFI.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_WIFI;
    }

    /**
     * This device's first address that is neither loopback nor link-local, or null without one.
     */
    public static String getIpAddress(Context context) {
        // The context argument is not used.
        return MyTools.getLocalIpAddress();
    }
}
