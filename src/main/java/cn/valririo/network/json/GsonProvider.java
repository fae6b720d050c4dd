/*
 * Holds a single Gson built when the class loads; every caller gets the same instance, so
 * serialisation settings cannot differ between callers.
 */
package cn.valririo.network.json;

import com.google.gson.Gson;

/**
 * The Gson of the host link and its action handlers: default settings, so field names go on the
 * wire as declared and byte[] as a JSON array of numbers.
 */
public class GsonProvider {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
