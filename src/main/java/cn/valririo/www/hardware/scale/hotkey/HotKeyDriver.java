/*
 * Defines a hotkey driver's open, close and key-function setup. The default sendKeyEvent injects a
 * synchronous key down/up pair through Instrumentation and prints any failure, so it must run off
 * the main thread.
 */
package cn.valririo.www.hardware.scale.hotkey;

import android.app.Instrumentation;

import cn.valririo.www.log.AppLog;

public interface HotKeyDriver {
    void open();

    void close();

    void updateKeyboardFunctions();

    default void sendKeyEvent(int keyCode) {
        AppLog.logValue("chllll QiHuaScaleHotKeySetting sendKeyBoardEvent>>> ", keyCode);
        try {
            new Instrumentation().sendKeyDownUpSync(keyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
