/*
 * Treats a null collection the same as an empty one.
 */
package cn.valririo.www.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections.
 */
public class ListUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * isNullOrEmpty and hasItems only forward to isEmpty, so all four methods agree, including on
     * null.
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean hasItems(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
