/*
 * Stand-in for an analytics service's entry class, known to the callers only under its shortened
 * name com.g.a.b: gX(account) sets the signed-in user, right after Bugly's CrashReport.setUserId.
 * The service can't be had; the stand-in accepts the call and reports nothing.
 */
package com.g.a;

public class b {

    private b() {
    }

    /** Sets the user that later analytics reports would be filed under. */
    public static void gX(String id) {
        // Nothing is reported: the service is not available here.
    }
}
