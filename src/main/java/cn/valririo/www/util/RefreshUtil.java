/*
 * Holds a process-wide refresh switch.
 */
package cn.valririo.www.util;

/**
 * Whether screen data refreshes are on; loadSettings switches them on.
 */
public class RefreshUtil {
    /**
     * Volatile so other threads see changes; false until set.
     */
    public static volatile boolean refreshEnabled;

    public static void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }
}
