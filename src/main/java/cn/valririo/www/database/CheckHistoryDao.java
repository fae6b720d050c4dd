/*
 * Keeps a single lazily built DAO for the checkHistory table, where each row holds a datetime and
 * a state for one category. createTable issues the DDL.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CheckHistoryDao {
    private SQLiteDatabase db;
    private static CheckHistoryDao instance;

    private CheckHistoryDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized CheckHistoryDao getInstance() {
        if (instance == null) {
            instance = new CheckHistoryDao();
        }

        return instance;
    }


    /**
     * UNIQUE(categoryUid) allows at most one history row per category. The handle is fetched again
     * so the DDL runs on the database DatabaseHelper returns at call time.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        db.execSQL("CREATE TABLE IF NOT EXISTS checkHistory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "categoryUid INTEGER," +
                "datetime TEXT," +
                "state INTEGER," +
                "UNIQUE(categoryUid));"
        );

        return true;
    }
}
