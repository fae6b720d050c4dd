/*
 * Resets every product and category cache held as statics in AppStatic in one call.
 */
package cn.valririo.www.cache;

import cn.valririo.www.app.AppStatic;

/**
 * The in-memory product and category caches (held in AppStatic).
 */
public class CacheManager {
    /** Empties the caches; they fill again from the database as screens load. */
    public static void reset() {
        AppStatic.productList.clear();
        AppStatic.cachedProducts.clear();
        AppStatic.sdkProductCache.clear();
        // -1 lies below every valid list index.
        AppStatic.lastProductIndex = -1;
        AppStatic.categoryOptions.clear();
        AppStatic.categoryOptionsByCustomer.clear();
        AppStatic.customerUidMap.clear();
        // Set to null rather than emptied, so code reading it after reset sees null, not an empty
        // map.
        AppStatic.productBigDecimalMap = null;
    }
}
