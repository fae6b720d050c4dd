/*
 * Keeps one lazily created instance holding a DatabaseHelper handle, and creates the
 * productColorSizeBase table on demand; it defines no queries or writes.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductColorSizeBaseDao {
    private static ProductColorSizeBaseDao dao;
    private SQLiteDatabase database;

    private ProductColorSizeBaseDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static ProductColorSizeBaseDao getInstance() {
        if (dao == null) {
            dao = new ProductColorSizeBaseDao();
        }
        return dao;
    }

    public boolean createTable() {
        // The handle is fetched again before the DDL runs, so the table goes into the database
        // DatabaseHelper returns now; IF NOT EXISTS makes repeat calls harmless.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productColorSizeBase ("
                + "id INTEGER PRIMARY KEY,"
                + "userId INTEGER,"
                + "name TEXT,"
                + "pinyin TEXT,"
                + "type INTEGER DEFAULT 1,"
                + "number NVARCHAR"
                + ");");

        return true;
    }
}
