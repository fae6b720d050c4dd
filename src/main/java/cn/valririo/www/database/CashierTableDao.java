/*
 * Holds only the schema of tableForCashier, one row per uid linking a cashier uid to a table uid
 * and region uid; createTable refreshes the handle from DatabaseHelper and creates the table if it
 * is absent.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CashierTableDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static CashierTableDao instance = null;

    private CashierTableDao() {

    }

    public static CashierTableDao getInstance() {
        if (instance == null)
            instance = new CashierTableDao();
        return instance;
    }

    /**
     * 数据表创建控制
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS tableForCashier ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "cashierUid INTEGER,"
                + "tableUid INTEGER,"
                + "regionUid INTEGER,"
                + "UNIQUE(uid));";
        // IF NOT EXISTS keeps repeat calls from failing, and true is reported once execSQL
        // returns.
        database.execSQL(createSql);

        return true;
    }
}
