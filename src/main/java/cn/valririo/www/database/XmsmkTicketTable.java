/*
 * Creates the Xmsmk order table. Each transaction id keeps the user, business type, amount,
 * payment time and type, channel, sent state, response code, payment result, settle date and
 * terminal identifiers. The shared instance holds the database handle that createTable refreshes.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Xmsmk 订单表
 *
 */

public class XmsmkTicketTable {
    private static XmsmkTicketTable instance;

    private SQLiteDatabase database;

    private XmsmkTicketTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized XmsmkTicketTable getInstance() {
        if (instance == null) {
            instance = new XmsmkTicketTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(txnId) allows one row per transaction. txnAmt is an INTEGER column, so amounts
        // are stored as whole numbers. sentState and respCode/payResult are kept as separate
        // columns, so the local sync state is tracked apart from the payment outcome.
        String ticketSql = "CREATE TABLE IF NOT EXISTS xmsmkTicket ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                // 小票标识
                + "txnId INTEGER,"
                // 用户编号
                + "userUid TEXT,"
                // 订单类型
                + "bizType TEXT,"
                // 订单金额
                + "txnAmt INTEGER,"
                // 订单日期
                + "payTime TEXT,"
                + "payType TEXT,"
                // 渠道
                + "txnChannel TEXT,"
                // 同步状态
                + "sentState INTEGER,"
                // 用户手机号md5
                + "phoneMd5 TEXT,"
                // 返回结果码
                + "respCode TEXT,"
                // 支付状态
                + "payResult TEXT,"
                // 清算日期
                + "settleDate TEXT,"
                // 商户号
                + "terminalMerchants TEXT,"
                // 终端号
                + "terminalNumber TEXT,"

                + "UNIQUE(txnId)"
                + ");";
        database.execSQL(ticketSql);

        return true;
    }
}
