/*
 * Creates the productsupplierrange table linking products to suppliers with buy prices and a
 * default flag, through a lazily created shared instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSupplierRangeTable
{
    private static ProductSupplierRangeTable instance;

    public static synchronized ProductSupplierRangeTable getInstance() {
        if (instance == null) {
            instance = new ProductSupplierRangeTable();
        }

        return instance;
    }

    private ProductSupplierRangeTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(productUid, supplierUid, sourceType) lets one product-supplier pair appear once
        // per sourceType, e.g. supplier 3 may be stored for product 9 under sourceType 1 and 2 but
        // not twice under 1.
        database.execSQL("CREATE TABLE IF NOT EXISTS productsupplierrange ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "productUid INTEGER,"
                + "supplierUid INTEGER,"
                + "sourceType INTEGER,"
                + "lastBuyPrice decimal(15,8),"
                + "buyPrice decimal(15,8),"
                + "isDefault INTEGER,"
                + "dateTime TEXT,"
                + "sysUpdateTime TEXT,"
                + "UNIQUE(productUid,supplierUid,sourceType)"
                + ");");

        return false;
    }
}
