/*
 * Holds one Gson, built once at class load with the date pattern from DateUtil, for all callers.
 */
package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's shared Gson (thread-safe). Dates are read and written as "yyyy-MM-dd HH:mm:ss", the
 * form the server and the database use.
 */
public class GsonUtil {
    private static final Gson GSON = new GsonBuilder().setDateFormat(DateUtil.DATETIME_PATTERN).create();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * Same instance as getGson and getInstance.
     */
    public static Gson gson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }
}
