/*
 * Process-wide flag, set when the system service reports that its start-up finished; nothing here
 * resets it.
 */
package cn.valririo.www.android_phone_queue.utils;

import cn.valririo.www.log.AppLog;

/** Keeps whether the system service reported its start-up as finished. */
public final class ServiceInitHelper {

    /**
     * volatile, so a value set on the event's thread is seen by reads on any other thread.
     */
    private static volatile boolean serviceInited;

    private ServiceInitHelper() {
    }

    /** Called when the system service posts InitEvent type 0 (start-up finished). */
    public static void onServiceInited() {
        serviceInited = true;
        AppLog.log("system service initialised");
    }

    public static boolean isServiceInited() {
        return serviceInited;
    }
}
