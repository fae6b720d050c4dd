/*
 * Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (a crash reporting
 * service that cannot be had here): accepts the calls and reports nothing.
 */
package com.tencent.bugly.crashreport;

public class CrashReport {

    private CrashReport() {
    }

    /** Sets the user later crash reports would be filed under. */
    public static void setUserId(String id) {
        // Nothing is reported: the service is not available here.
    }
}
