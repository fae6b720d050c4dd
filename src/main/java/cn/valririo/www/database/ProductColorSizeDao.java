/*
 * Keeps a single lazily built DAO for the productColorSize table, whose rows carry a name, pinyin,
 * order number, type and group uid. createTable issues the DDL.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductColorSizeDao {
    private SQLiteDatabase db;
    private static ProductColorSizeDao instance;

    private ProductColorSizeDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static ProductColorSizeDao getInstance() {
        if (instance == null) {
            instance = new ProductColorSizeDao();
        }

        return instance;
    }


    /**
     * type is 1 when an insert omits it. number is declared NVARCHAR, which SQLite gives TEXT
     * affinity.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        db.execSQL("CREATE TABLE IF NOT EXISTS productColorSize (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "pinyin TEXT," +
                "orderNumber INTEGER," +
                "type INTEGER DEFAULT 1," +
                "groupUid INTEGER," +
                "number NVARCHAR" +
                ");"
        );

        return true;
    }
}
