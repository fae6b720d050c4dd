/*
 * Creates the shared Xmsmk table holding terminal merchant and number, signing public and private
 * keys, and the last handover start and end times. The one instance from getInstance caches the
 * handle that createTable re-reads from DatabaseHelper.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Xmsmk 公用数据表
 *
 */

public class XmsmkCommDataTable {
    private static XmsmkCommDataTable instance;

    private SQLiteDatabase database;

    private XmsmkCommDataTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized XmsmkCommDataTable getInstance() {
        if (instance == null) {
            instance = new XmsmkCommDataTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(terminalMerchants) keeps one row per merchant value. Both key columns default to
        // NULL until they are written. The handover times are stored as CHAR(14) text.
        String ticketSql = "CREATE TABLE IF NOT EXISTS xmsmkCommData ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "terminalMerchants TEXT,"
                // 终端号
                + "terminalNumber TEXT,"

                // 公钥
                + "signPubKey TEXT DEFAULT NULL,"
                // 私钥
                + "signPriKey TEXT DEFAULT NULL,"

                + "lastHandoverStartDatetime CHAR(14),"
                + "lastHandoverEndDatetime CHAR(14),"

                + "UNIQUE(terminalMerchants)"
                + ");";
        database.execSQL(ticketSql);

        return true;
    }
}
