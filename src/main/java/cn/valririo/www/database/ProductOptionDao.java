/*
 * Keeps one instance, built under a lock, that creates the productoption table of per-product
 * options such as e-shop name, e-shop price and hide flags; no reads or writes are defined.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductOptionDao {
    private SQLiteDatabase database;
    private static ProductOptionDao dao;

    private ProductOptionDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductOptionDao getInstance() {
        if (dao == null) {
            dao = new ProductOptionDao();
        }
        return dao;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(productUid) allows at most one option row per product. The DDL runs against the
        // handle DatabaseHelper returns at call time.
        database.execSQL("CREATE TABLE IF NOT EXISTS productoption ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "eShopDisplayName VARCHAR,"
                + "productOrder INTEGER,"
                + "hideFromEShop INTEGER,"
                + "eShopSellPrice DECIMAL,"
                + "productUid INT(19),"
                + "hideFromSelfService INTEGER,"
                + "UNIQUE(productUid)"
                + ");");

        return true;
    }
}
