/*
 * Creates the flow_request table, one header row per request keyed by uid with a send flag and
 * requested delivery and arrival times, through a lazily created shared instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class FlowRequestTable
{

    private static FlowRequestTable instance;

    public static synchronized FlowRequestTable getInstance() {
        if (instance == null) {
            instance = new FlowRequestTable();
        }

        return instance;
    }

    private FlowRequestTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        // Fetches the handle again, so the table is created on whatever database DatabaseHelper
        // returns now.
        database = DatabaseHelper.getDatabase();
        // IF NOT EXISTS lets this run on every start; UNIQUE(uid) rejects a second header with the
        // same uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS flow_request ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "datetime TEXT,"
                + "remarks TEXT,"
                + "isSent INTEGER,"
                + "userId INTEGER,"
                + "specifiedDeliveryTime TEXT,"
                + "specifiedArriveTime TEXT,"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }
}
