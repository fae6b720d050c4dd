/*
 * Defines the clearCheck table, one row per productUid, holding a datetime, a cashier uid, a stock
 * value and a reset flag; the shared instance only creates the table.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ClearCheckDao {

    private static ClearCheckDao instance;

    private SQLiteDatabase database;

    private ClearCheckDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ClearCheckDao getInstance() {
        if (instance == null) {
            instance = new ClearCheckDao();
        }

        return instance;
    }

    /**
     * Repeat calls keep existing rows. UNIQUE(productUid) rejects a second entry for the same
     * product, and SQLite does not enforce the DECIMAL(6) size.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String clearCheck = "CREATE TABLE IF NOT EXISTS clearCheck ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "datetime VARCHAR(19),"
                + "cashierUid INT(10),"
                + "productUid INTEGER,"
                + "stock DECIMAL(6),"
                + "isReset INT(2),"
                + "UNIQUE(productUid));";
        database.execSQL(clearCheck);
        return true;
    }
}
