/*
 * Creates the msgStatus table, which pairs a message uid with a status code that starts at 0. The
 * class exposes only table creation.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class MsgStatusTable {
    private static MsgStatusTable instance;
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private MsgStatusTable() {
    }

    public static synchronized MsgStatusTable getInstance() {
        if (instance == null) {
            instance = new MsgStatusTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(msgUid) allows one status row per message uid, so a plain insert of a second row
        // for that uid fails.
        database.execSQL("CREATE TABLE IF NOT EXISTS msgStatus ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msgUid INTEGER,"
                + "status INT(2) DEFAULT 0,"
                + "UNIQUE(msgUid)" +
                ");");

        return true;
    }
}
