/*
 * Reads one boolean switch from the app preferences, false when it was never stored.
 */
package cn.valririo.www.config;

import cn.valririo.www.prefs.PrefsUtil;

/**
 * Device-level configuration switches kept in the app preferences.
 */
public class ConfigUtil {
    private static final String KEY_HIDE_FROM_CLIENT = "hideFromClientEnabled";

    /** Categories marked hideFromClient are left out of this device's category lists. */
    public static boolean isHideFromClientEnabled() {
        return PrefsUtil.getBoolean(KEY_HIDE_FROM_CLIENT, false);
    }
}
