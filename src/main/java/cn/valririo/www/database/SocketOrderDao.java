/*
 * Defines the socketorder table for order headers: customer details, totals, order number, state,
 * payment method, comment, delivery type and reservation time. Only the schema lives here. A
 * lazily built singleton holds the DatabaseHelper handle, and createTable fetches it again before
 * issuing CREATE TABLE IF NOT EXISTS.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SocketOrderDao {

    private static SocketOrderDao instance;
    private SQLiteDatabase database;

    public static synchronized SocketOrderDao getInstance() {
        if (instance == null) {
            instance = new SocketOrderDao();
        }
        return instance;
    }

    private SocketOrderDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        //建表
        database = DatabaseHelper.getDatabase();
        // discount defaults to 100 and reservationTime to an empty string when an insert omits
        // them. Amount, profit and quantity columns are declared with five decimal places.
        database.execSQL("CREATE TABLE IF NOT EXISTS socketorder (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "datetime TEXT," +
                "customerNumber TEXT," +
                "customerName TEXT," +
                "customerTel TEXT," +
                "customerAddress TEXT," +
                "discount decimal(10,5) DEFAULT 100," +//折扣
                "totalAmount decimal(10,5)," +
                "totalProfit decimal(10,5)," +
                "totalQuantity decimal(10,5)," +
                "orderNo TEXT," +
                "savedSn TEXT," +
                "state INTEGER," +
                "paymentMethod TEXT," +
                "comment TEXT," +//comment是该订单的备注信息
                "deliveryType INTEGER DEFAULT 0," +
                "reservationTime CHAR(19) DEFAULT ''," +
                "UNIQUE(id)" +
                ");");
        return true;
    }
}
