/*
 * gson() and getGson() are the same call under two names, and both return the one shared instance.
 */
package cn.valririo.network.json;

import com.google.gson.Gson;

/**
 * The action handlers' name for {@link GsonProvider}.
 */
public class JsonHelper {

    public static Gson gson() {
        return GsonProvider.getGson();
    }

    public static Gson getGson() {
        return GsonProvider.getGson();
    }
}
