/*
 * Two static checks on the connection: whether an active network is connected, and whether a
 * system HTTP proxy host is set.
 */
package com.bridania.restaurant.burguer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * True when a proxy host is set in the system properties.
     */
    public static boolean isProxyEnabled() {
        String host = System.getProperty("http.proxyHost");
        return host != null && !host.isEmpty();
    }
}
