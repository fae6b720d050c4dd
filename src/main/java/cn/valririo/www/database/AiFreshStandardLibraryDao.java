/*
 * Creates the aiFreshStandardLibrary table through a lazily built singleton that holds the
 * database handed out by DatabaseHelper. The table keeps at most one row per standardName.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * AI生鲜标准库表
 */
public class AiFreshStandardLibraryDao {

    private static AiFreshStandardLibraryDao instance = null;

    public static synchronized AiFreshStandardLibraryDao getInstance() {
        if (null == instance) {
            instance = new AiFreshStandardLibraryDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private AiFreshStandardLibraryDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Calling this again leaves an existing table as it is, because of IF NOT EXISTS. The database
     * field is re-read first, so later calls use whatever handle DatabaseHelper returns now. The
     * result is always true.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS aiFreshStandardLibrary ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "standardName TEXT,"
                + "updateTime TEXT,"
                + "UNIQUE(standardName)"
                + ");";
        database.execSQL(sql);

        return true;
    }
}
