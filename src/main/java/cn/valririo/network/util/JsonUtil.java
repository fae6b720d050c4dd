/*
 * Turns JSON body bytes into an object of the given class through the shared Gson, and never
 * throws.
 */
package cn.valririo.network.util;

import cn.valririo.network.json.GsonProvider;

import java.nio.charset.Charset;

/**
 * Parses UTF-8 JSON bodies of the TCP links; null for a null body or a parse error.
 */
public class JsonUtil {

    public static <T> T fromBytes(byte[] body, Class<T> clazz) {
        if (body == null) {
            return null;
        }
        try {
            // The bytes are decoded as UTF-8 explicitly rather than with the platform default;
            // malformed JSON is caught and gives null.
            return GsonProvider.getGson().fromJson(new String(body, Charset.forName("UTF-8")), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Alias of fromBytes with the same behaviour.
     */
    public static <T> T fromJson(byte[] body, Class<T> clazz) {
        return fromBytes(body, clazz);
    }
}
