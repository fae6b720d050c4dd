/*
 * Owns the labelPrintCollectProduct table through a lazily created singleton that keeps the shared
 * database handle; only the schema is defined here.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class LabelPrintCollectProductDao {

    private static LabelPrintCollectProductDao instance;
    private SQLiteDatabase db;

    private LabelPrintCollectProductDao() {
        this.db = DatabaseHelper.getDatabase();
    }

    public static synchronized LabelPrintCollectProductDao getInstance() {
        if (instance == null) {
            instance = new LabelPrintCollectProductDao();
        }
        return instance;
    }

    /**
     * Refreshes the db handle, then creates the table if it is absent. With no UNIQUE constraint,
     * the same productUid can be stored in several rows. Returns true when execSQL does not throw.
     */
    public boolean createTable() {
        this.db = DatabaseHelper.getDatabase();
        StringBuilder paramStringBuilder = new StringBuilder();
        paramStringBuilder.append("CREATE TABLE IF NOT EXISTS labelPrintCollectProduct (");
        paramStringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        paramStringBuilder.append("productUid INTEGER,");
        paramStringBuilder.append("barcode VARCHAR,");
        paramStringBuilder.append("name VARCHAR,");
        paramStringBuilder.append("price DECIMAL(10,5)");
        paramStringBuilder.append(");");
        this.db.execSQL(paramStringBuilder.toString());
        return true;
    }

}
