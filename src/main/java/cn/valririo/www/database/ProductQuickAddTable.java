/*
 * Creates the productquickadd table of category, barcode, uid and area name entries through a
 * lazily created shared instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductQuickAddTable
{

    private static ProductQuickAddTable instance;

    public static synchronized ProductQuickAddTable getInstance() {
        if (instance == null) {
            instance = new ProductQuickAddTable();
        }

        return instance;
    }

    private ProductQuickAddTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // There is no UNIQUE constraint, so the same barcode or uid may be stored in several rows;
        // IF NOT EXISTS leaves an existing table's layout unchanged.
        database.execSQL("CREATE TABLE IF NOT EXISTS productquickadd ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "categoryName TEXT,"
                + "categoryUid INTEGER,"
                + "barcode TEXT,"
                + "uid INTEGER,"
                + "areaName TEXT"
                + ");");

        return true;
    }
}
