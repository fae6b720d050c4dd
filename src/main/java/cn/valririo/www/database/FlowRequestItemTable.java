/*
 * Creates the flow_request_item table, one product line per request with quantities, prices and
 * unit data, through a lazily created shared instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class FlowRequestItemTable
{

    private static FlowRequestItemTable instance;

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public static synchronized FlowRequestItemTable getInstance() {
        if (instance == null) {
            instance = new FlowRequestItemTable();
        }

        return instance;
    }

    private FlowRequestItemTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        // Reads the handle from DatabaseHelper again so the statement runs on the database the
        // helper returns at call time, not the one cached in the constructor.
        database = DatabaseHelper.getDatabase();
        // UNIQUE(requestUid, productUid) allows a product once per request, e.g. product 7 may sit
        // in requests 1 and 2 but not twice in request 1; SQLite gives decimal(10,5) numeric
        // affinity and does not hold values to that precision.
        database.execSQL("CREATE TABLE IF NOT EXISTS flow_request_item ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "requestUid INTEGER,"
                + "productUid INTEGER,"
                + "quantity decimal(10,5),"
                + "supplierUid INTEGER,"
                + "productName TEXT,"
                + "productAttr1 TEXT,"
                + "productAttr2 TEXT,"
                + "productBuyPrice decimal(10,5),"
                + "productSellPrice decimal(10,5),"
                + "productUnitUid INTEGER,"
                + "productUnitName TEXT,"
                + "productRequestId INTEGER,"
                + "productRequestItemId INTEGER,"
                + "sortingQty decimal(10,5),"
                + "sortingProductUnitUid INTEGER,"
                + "userId INTEGER,"
                + "productUnitPrice decimal(10,5) DEFAULT NULL,"
                + "UNIQUE(requestUid, productUid)"
                + ");");

        return true;
    }
}
