/*
 * Creates the table of wholesale shopping cart lines: product, displayed price, manual discount,
 * quantity and remarks, grouped by batch and mode. A single shared instance holds the database
 * handle that createTable refreshes, and the SQL is logged before it runs.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

import cn.valririo.www.log.AppLog;

public class WholesaleCartRecordTable {
    private static WholesaleCartRecordTable instance;

    private SQLiteDatabase database;

    private WholesaleCartRecordTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized WholesaleCartRecordTable getInstance() {
        if (instance == null) {
            instance = new WholesaleCartRecordTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // batchId ties each line to the cart batch it belongs to, so one batch can hold many rows.
        // The decimal(10,5) columns get NUMERIC affinity and no enforced scale.
        String ticketSql = "CREATE TABLE IF NOT EXISTS wholesaleShoppingCartRecord ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,"
                + "showSellPrice decimal(10,5),"

                + "manualDiscount decimal(10,5),"
                + "manualDiacountType INTEGER,"

                + "qty decimal(10,5),"
                + "remarks TEXT,"


                // 该条购物信息所属的批次标识
                + "batchId INTEGER,"

                + "mode INTEGER,"

                + "UNIQUE(id)"
                + ");";

        AppLog.print("xxx--->sql====" + ticketSql);

        database.execSQL(ticketSql);

        return true;
    }
}
