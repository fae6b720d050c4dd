/*
 * Owns the iboxPayConfig table. A lazily created singleton holds the shared database handle, and
 * createTable defines the schema; no rows are read or written here.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class IboxPayConfigDao {
    private static IboxPayConfigDao instance;

    private SQLiteDatabase db;

    private IboxPayConfigDao() {
        this.db = DatabaseHelper.getDatabase();
    }

    public static synchronized IboxPayConfigDao getInstance() {
        if (instance == null) {
            instance = new IboxPayConfigDao();
        }

        return instance;
    }


    /**
     * Refreshes the db handle, then creates the table if it is absent. UNIQUE(userId) allows at
     * most one configuration row per user. Returns true when execSQL does not throw.
     */
    public boolean createTable() {
        this.db = DatabaseHelper.getDatabase();
        StringBuilder paramStringBuilder = new StringBuilder();
        paramStringBuilder.append("CREATE TABLE IF NOT EXISTS iboxPayConfig (");
        paramStringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        paramStringBuilder.append("userId INT(10),");
        paramStringBuilder.append("appCode VARCHAR(128),");
        paramStringBuilder.append("tpfUrl VARCHAR(128),");
        paramStringBuilder.append("apiKey VARCHAR(128),");
        paramStringBuilder.append("md5key VARCHAR(128),");
        paramStringBuilder.append("callbackUrl VARCHAR(128),");
        paramStringBuilder.append("merchantNo VARCHAR(128),");
        paramStringBuilder.append("md5 VARCHAR(128),");
        paramStringBuilder.append("UNIQUE(userId)");
        paramStringBuilder.append(");");
        this.db.execSQL(paramStringBuilder.toString());
        return true;
    }
}
