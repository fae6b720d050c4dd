/*
 * Creates the syncLog table, which holds sync messages with their type, JSON body, next query time
 * and client time. A lazily built singleton bound to DatabaseHelper's database provides it.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 系统同步日志
 */
public class SyncLogDao {

    private static SyncLogDao instance = null;

    public static synchronized SyncLogDao getInstance() {
        if (null == instance) {
            instance = new SyncLogDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private SyncLogDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // No UNIQUE constraint is declared, so the same message can be logged any number of times.
        // Each row gets its own autoincrement id.
        String sql = "CREATE TABLE IF NOT EXISTS syncLog ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msgType TEXT,"
                + "json TEXT,"
                + "nextQueryTime TEXT,"
                + "clientTime TEXT);";
        database.execSQL(sql);

        return true;
    }
}
