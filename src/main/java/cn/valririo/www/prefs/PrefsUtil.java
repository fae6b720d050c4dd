/*
 * Wraps one private preferences file behind static typed getters and setters. Each call looks the
 * file up again through the application instance, and each setter commits its own single-key edit,
 * so a batch of saves is a series of separate writes. The JSON helpers turn objects into text with
 * the app's shared Gson and store that text as an ordinary string, so to the other methods a JSON
 * key is just a string key.
 */
package cn.valririo.www.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.GsonUtil;

/**
 * The app's one SharedPreferences file ("settings"). SettingPrefs, TokenStore and the device
 * switches all keep their values here, so a value saved under a key by one of them is read back
 * under that key by another. Writes are applied asynchronously (apply()).
 */
public class PrefsUtil {
    /**
     * Every reader and writer resolves the file by this name. Renaming it leaves all stored values
     * behind, and every getter then falls back to its default.
     */
    public static final String PREFS_NAME = "settings";

    public static SharedPreferences getPrefs() {
        // Android returns the same SharedPreferences instance for the same name, so repeated
        // lookups share one in-memory map. MODE_PRIVATE keeps the file to this app.
        return ManagerApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The text under the key, or null. */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        // Android throws ClassCastException if the key holds another type, such as a value written
        // by putInt. A key must be read with the same type it was written with.
        return getPrefs().getString(key, defValue);
    }

    /** Stores the text; null removes the key. */
    public static void putString(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            // apply() updates the in-memory map at once and writes to disk in the background. A
            // read right after sees the new value, but the disk write can still be pending.
            getPrefs().edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return getPrefs().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        getPrefs().edit().putFloat(key, value).apply();
    }

    /** The value stored as JSON under the key, or null when absent or unreadable. */
    public static <T> T getJson(String key, Type type) {
        // This lookup sits outside the try, so only failures while parsing the text are turned
        // into null.
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T getJson(String key, Class<T> type) {
        // The cast selects the Type overload. Without it this call resolves to itself, because
        // Class<T> is the more specific match, and it would recurse until the stack overflows.
        return getJson(key, (Type) type);
    }

    /** Stores the value as JSON; null removes the key. */
    public static void putJson(String key, Object value) {
        // The object is serialized here and stored as plain text, so getString on the same key
        // returns the raw JSON.
        putString(key, value == null ? null : GsonUtil.getGson().toJson(value));
    }

    public static boolean contains(String key) {
        return getPrefs().contains(key);
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }
}
