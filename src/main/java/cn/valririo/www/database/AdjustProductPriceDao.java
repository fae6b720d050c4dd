/*
 * Lazily creates one shared instance that defines the adjustProductPrice table, which records a
 * product's uid and barcode with its old and current price and unit name; creating that table is
 * the only operation.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class AdjustProductPriceDao {
    private static AdjustProductPriceDao instance;
    private SQLiteDatabase database;

    private AdjustProductPriceDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static AdjustProductPriceDao getInstance() {
        if (instance == null) {
            instance = new AdjustProductPriceDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle so the statement runs on the database DatabaseHelper returns now,
        // not the one cached at construction.
        database = DatabaseHelper.getDatabase();
        String sql;
        sql = "CREATE TABLE IF NOT EXISTS adjustProductPrice (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid BIGINT(19)," +
                "productBarcode TEXT," +
                "oldPrice decimal(10,5)," +
                "currentPrice decimal(10,5)," +
                "unitName TEXT" +
                ");";

        database.execSQL(sql);
        return true;
    }
}
