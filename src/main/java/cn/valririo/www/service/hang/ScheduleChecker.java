/*
 * Builds a short text description of the active network through ConnectivityManager and returns a
 * string in every case, so a log line never fails. Any exception, such as a null context, becomes
 * "unknown: " plus the exception's message.
 */
package cn.valririo.www.service.hang;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valririo.www.app.ManagerApp;

/**
 * Describes the current network for diagnostic log lines.
 */
public class ScheduleChecker {

    private ScheduleChecker() {
    }

    /**
     * "none", or the active network's type name and state, e.g. "WIFI/CONNECTED".
     */
    public static String getCurrentNetState() {
        try {
            Context context = ManagerApp.getContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager and the lack of an active network both give "none".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null) {
                return "none";
            }
            return info.getTypeName() + "/" + info.getState();
        } catch (Exception e) {
            return "unknown: " + e.getMessage();
        }
    }
}
