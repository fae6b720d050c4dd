/*
 * Creates the Xmsmk white list table of mobile numbers with their last update time. The single
 * instance holds the database handle that createTable re-reads from DatabaseHelper.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Xmsmk 白名单表
 *
 */

public class XmsmkWhiteListTable {
    private static XmsmkWhiteListTable instance;

    private SQLiteDatabase database;

    private XmsmkWhiteListTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized XmsmkWhiteListTable getInstance() {
        if (instance == null) {
            instance = new XmsmkWhiteListTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(mobile) keeps each number listed once, and a repeated insert of the same mobile
        // fails on this constraint.
        String ticketSql = "CREATE TABLE IF NOT EXISTS xmsmkWhiteList ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                // 手机号
                + "mobile TEXT,"
                // 最后更新时间
                + "updateTime TEXT,"

                + "UNIQUE(mobile)"
                + ");";
        database.execSQL(ticketSql);

        return true;
    }
}
