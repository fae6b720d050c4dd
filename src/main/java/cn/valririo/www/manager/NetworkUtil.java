/*
 * Reads the active network from the system ConnectivityManager, fetched through the ManagerApp
 * instance. It reduces that network to a connected flag or to one of the three status codes.
 */
package cn.valririo.www.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valririo.www.app.ManagerApp;

/**
 * Network state of the device.
 */
public class NetworkUtil {
    /** No network. */
    public static final int NET_NONE = 0;
    /** Wi-Fi. */
    public static final int NET_WIFI = 1;
    /** Mobile data, Ethernet or another connected network. */
    public static final int NET_OTHER = 2;

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ManagerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like no network, so callers get null instead
        // of an exception.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetAlive() {
        return isNetworkAvailable();
    }

    /** {@link #NET_WIFI} or {@link #NET_OTHER} when connected (both count as online), else {@link #NET_NONE}. */
    public static int getNetStatus() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Only TYPE_WIFI is singled out; every other connected type becomes NET_OTHER.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_OTHER;
    }
}
