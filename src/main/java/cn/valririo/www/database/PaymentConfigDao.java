/*
 * Creates the paymentConfig table, which holds an enable flag and a sort position for each payment
 * code, and can delete all of its rows.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PaymentConfigDao {
    private static PaymentConfigDao instance;

    private SQLiteDatabase database;

    private PaymentConfigDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PaymentConfigDao getInstance() {
        if (instance == null) {
            instance = new PaymentConfigDao();
        }

        return instance;
    }

    /**
     * 创建数据库表
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // reorder defaults to 9999 for rows inserted without a position, and UNIQUE(code) keeps
        // one row per code.
        String sql = "CREATE TABLE IF NOT EXISTS paymentConfig (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "code INTEGER NOT NULL," +
                "enable INT DEFAULT 1," +
                "reorder INT DEFAULT 9999," +
                "UNIQUE(code)" +
                ");";

        database.execSQL(sql);
        return true;
    }


    /**
     * 删除数据库中支付方式的数据
     */
    public synchronized void deleteAllData() {
        // A null where clause deletes every row. synchronized only orders calls made through this
        // one instance.
        database.delete("paymentConfig", null, null);
    }
}
