/*
 * Creates the needAllocationOrder table. It holds orders with their source type and key, number,
 * creation time, customer details, remark, delivery route, position within that route, and status.
 * The class exposes only table creation.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class NeedAllocationOrderTable {
    private static NeedAllocationOrderTable instance;
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private NeedAllocationOrderTable() {
    }

    public static synchronized NeedAllocationOrderTable getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(orderSourceKey) lets each source key appear once. Since the column allows null,
        // SQLite still accepts several rows whose key is null, because nulls never conflict under
        // a UNIQUE constraint.
        database.execSQL("CREATE TABLE IF NOT EXISTS needAllocationOrder ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderSourceType TEXT,"
                + "orderSourceKey TEXT,"
                + "orderNumber TEXT,"
                + "createdDatetime TEXT,"
                + "customerName TEXT,"
                + "customerNumber TEXT,"
                + "customerTel TEXT,"
                + "remark TEXT,"
                + "deliveryRouteId INTEGER,"
                + "deliveryRouteStoreSortNumber INTEGER,"
                + "status INTEGER,"
                + "UNIQUE(orderSourceKey)" +
                ");");

        return true;
    }

}
