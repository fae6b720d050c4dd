/*
 * Keeps one shared, mutable map from key code to function number; getKeyFunctions hands out the
 * live map itself, so callers fill and read the same instance.
 */
package cn.valririo.www.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Function keys of the cashier keyboard: key code to function number.
 */
public class KeyboardSettings {
    private static final Map<Integer, Integer> keyFunctions = new HashMap<>();

    public static Map<Integer, Integer> getKeyFunctions() {
        return keyFunctions;
    }
}
