/*
 * Keeps one lazily created instance holding a DatabaseHelper handle, and creates the
 * productColorSizeGroup table, keyed by uid, when createTable is called; no reads or writes are
 * defined.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductColorSizeGroupDao {
    private static ProductColorSizeGroupDao dao;
    private SQLiteDatabase database;

    private ProductColorSizeGroupDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static ProductColorSizeGroupDao getInstance() {
        if (dao == null) {
            dao = new ProductColorSizeGroupDao();
        }
        return dao;
    }

    public boolean createTable() {
        // The handle is reassigned first, so the DDL runs on whatever database DatabaseHelper
        // returns at call time; repeat calls do nothing because of IF NOT EXISTS.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productColorSizeGroup ("
                + "uid INTEGER PRIMARY KEY,"
                + "type INTEGER DEFAULT 1,"
                + "groupName TEXT,"
                + "pinyin TEXT,"
                + "orderNumber INTEGER"
                + ");");

        return true;
    }
}
