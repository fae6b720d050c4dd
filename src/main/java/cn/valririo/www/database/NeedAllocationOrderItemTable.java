/*
 * Defines the local needAllocationOrderItem table, which holds order lines with quantities in
 * several units, shortage, delivery route and original request data. One instance is built lazily
 * under a lock and keeps the DatabaseHelper handle. createTable can run any number of times,
 * because CREATE TABLE IF NOT EXISTS leaves an existing table alone.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class NeedAllocationOrderItemTable {
    private static NeedAllocationOrderItemTable instance;
    private SQLiteDatabase database;

    private NeedAllocationOrderItemTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static NeedAllocationOrderItemTable getInstance() {
        if (null == instance) {
            instance = new NeedAllocationOrderItemTable();
        }

        return instance;
    }

    public boolean createTable() {
        // Reads the handle again so the DDL runs on the database DatabaseHelper returns now, not
        // the one seen at construction.
        database = DatabaseHelper.getDatabase();
        // UNIQUE over orderSourceKey and orderItemSourceKey allows one row per item of a source
        // order.
        String sql = "CREATE TABLE IF NOT EXISTS needAllocationOrderItem " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "orderSourceType TEXT," +
                "orderSourceKey TEXT," +
                "orderItemSourceKey TEXT," +
                "productUid INTEGER," +
                "supplierUid INTEGER," +
                "quantity decimal(10,5)," +
                "productUnitUid INTEGER," +
                "remark TEXT," +
                "sortingQty decimal(10,5)," +
                "sortingProductUnitUid INTEGER," +
                "productUnitName TEXT," +
                "shortageQuantity decimal(10,5)," +
                "deliveryRouteId INTEGER," +
                "deliveryRouteStoreSortNumber INTEGER," +
                "originalRequestQuantity decimal(10,5)," +
                "originalRequestProductUnitUid INTEGER," +
                "originalRequestProductUnitName TEXT," +
                "sortingAssistQty decimal(10,5)," +
                "UNIQUE(orderSourceKey, orderItemSourceKey));";
        database.execSQL(sql);
        return true;
    }
}
