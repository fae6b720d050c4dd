/*
 * Holds one shared database handle and creates the tableAiCalculateRods table, which stores two
 * modification-time text values per user.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class AiCalculateRodsTable
{

    private static AiCalculateRodsTable instance;

    /**
     * Builds the instance on the first call; synchronized so two threads calling first at the same
     * time still get one object.
     */
    public static synchronized AiCalculateRodsTable getInstance() {
        if (instance == null) {
            instance = new AiCalculateRodsTable();
        }

        return instance;
    }

    private AiCalculateRodsTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // IF NOT EXISTS makes repeated calls harmless, but column changes written here never reach
        // a table that already exists; UNIQUE(userId) allows one row per user.
        database.execSQL("CREATE TABLE IF NOT EXISTS tableAiCalculateRods ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "rknnLastModifiedTime TEXT,"
                + "codeLastModifiedTime TEXT,"
                + "UNIQUE(userId)"
                + ");");

        return true;
    }
}
