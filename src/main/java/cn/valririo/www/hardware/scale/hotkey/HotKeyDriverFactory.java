/*
 * Returns the serial-port driver singleton only when scaleHotKeyType is 1; otherwise it returns
 * null, which callers must handle.
 */
package cn.valririo.www.hardware.scale.hotkey;

import cn.valririo.www.app.AppSettings;

public class HotKeyDriverFactory {
    public static HotKeyDriver getDriver() {
        int brand = AppSettings.scaleHotKeyType;
        if (brand != 1) {
            return null;
        }
        return SerialPortHotKeyDriver.getInstance();
    }
}
