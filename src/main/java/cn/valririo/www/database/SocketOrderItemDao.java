/*
 * Defines the socketorderitem table for order lines. Each line points to its order through orderId
 * and carries the product name, barcode, quantity, price, discounts, customer pricing, a promotion
 * rule uid, a comment and item attributes as text. A lazily created singleton holds the handle,
 * and createTable refreshes it and creates the table only if it is missing.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SocketOrderItemDao {

    private static SocketOrderItemDao instance;
    private SQLiteDatabase database;

    public static synchronized SocketOrderItemDao getInstance() {
        if (instance == null) {
            instance = new SocketOrderItemDao();
        }
        return instance;
    }

    private SocketOrderItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        //建表
        database = DatabaseHelper.getDatabase();
        // No UNIQUE constraint is declared, so the same product may appear on several lines of one
        // order.
        database.execSQL("CREATE TABLE IF NOT EXISTS socketorderitem (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productName TEXT," +
                "productBarcode TEXT," +
                "productQuantity decimal(10,5)," +
                "productPrice decimal(10,5)," +
                "productDiscount decimal(10,5)," +
                "productTotalAmount decimal(10,5)," +
                "productTotalProfit decimal(10,5)," +
                "orderId INTEGER," +
                "isCustomerDiscount INTEGER," +
                "customerDiscount decimal(10,5)," +
                "customerPrice decimal(10,5)," +
                "promotionRuleUid INTEGER," +
                "isCustomerPoint INTEGER," +
                "comment TEXT," +//comment是商品的备注信息
                "orderItemAttributes TEXT" +//订单项属性
                ");");
        return true;
    }
}
