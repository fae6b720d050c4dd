/*
 * Creates the table of order sync records for the WanYou integration. Each row holds the order's
 * JSON, a reverse JSON, two response texts, a sent state and payment details, keyed by a unique
 * networked uid. The single instance caches the handle that createTable refreshes.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 同步数据表
 *
 */

public class WanYouSyncDataTable {
    private static WanYouSyncDataTable instance;

    private SQLiteDatabase database;

    private WanYouSyncDataTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized WanYouSyncDataTable getInstance() {
        if (instance == null) {
            instance = new WanYouSyncDataTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) rejects a second row with the same networked uid, while ticketUid carries no
        // such constraint. SQLite treats the bare VARCHAR columns as text with no length limit.
        String ticketSql = "CREATE TABLE IF NOT EXISTS wanyousyncdata ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ticketUid INTEGER,"
                + "json VARCHAR,"
                + "sentState INTEGER,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "containWanYouPay INTEGER,"
                + "wanYouPayType TEXT,"
                + "wanYouCustCardNo TEXT,"
                + "remark TEXT,"
                + "reverseJson VARCHAR,"
                + "responseJson1 TEXT,"
                + "responseJson2 TEXT,"
                // 联网唯一uid
                + "uid INTEGER,"

                + "UNIQUE(uid)"

                + ");";

        database.execSQL(ticketSql);

        return true;
    }
}
