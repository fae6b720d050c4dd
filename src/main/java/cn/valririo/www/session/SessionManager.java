/*
 * Clears the in-memory cashier session by setting four AppStatic fields to null, zero or false;
 * nothing is written to storage here.
 */
package cn.valririo.www.session;

import cn.valririo.www.app.AppStatic;

/**
 * The cashier session state held in memory (AppStatic).
 */
public class SessionManager {
    /** Forgets the last cashier login, the screen lock and the open handover. */
    public static void reset() {
        AppStatic.lastLoginKey = null;
        AppStatic.lastLoginTime = 0;
        AppStatic.isLocked = false;
        AppStatic.sdkHandover = null;
    }
}
