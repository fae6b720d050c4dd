/*
 * Posts the Runnable to the main looper's queue, so it runs later on the UI thread even when
 * called from it.
 */
package com.quanedex.transfer.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 用于切换线程
 *
 */
public class ThreadUtils {

    /** 主线程运行 */
    public static void runOnMainThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

}
