/*
 * Reads receipt layout switches from PrefsUtil.
 */
package cn.valririo.www.util;

import cn.valririo.www.prefs.PrefsUtil;

/**
 * Receipt layout choices kept on this device.
 */
public class LayoutUtil {
    private static final String KEY_WIDE_NAME_COLUMN = "wide_name_column";

    /** Receipts give the item name column more room (set on this device). */
    public static boolean useWideNameColumn() {
        // A missing key reads as false, so the narrow name column is the default.
        return PrefsUtil.getBoolean(KEY_WIDE_NAME_COLUMN, false);
    }
}
