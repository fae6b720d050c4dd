/*
 * Provides one shared instance that creates the noBarcodeProduct table, which holds a barcode and
 * a display order per row, with each barcode allowed at most once.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 无码商品
 */
public class NoBarcodeProductDao {

    private static NoBarcodeProductDao instance;
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private NoBarcodeProductDao() {
    }

    public static synchronized NoBarcodeProductDao getInstance() {
        if (instance == null) {
            instance = new NoBarcodeProductDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Refreshes the handle from DatabaseHelper so the table is made on the current database.
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS noBarcodeProduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "barcode TEXT," +
                "showOrder INTEGER," +
                "UNIQUE(barcode)" +
                ");";

        db.execSQL(sql);

        return true;
    }
}
