/*
 * Defines the PointExchangeRule table through a singleton that holds the shared database handle;
 * the class only creates the table and has no methods for row access.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PointExchangeRuleTable {
    private static PointExchangeRuleTable instance;
    private SQLiteDatabase database;

    public static synchronized PointExchangeRuleTable getInstance() {
        if (instance == null) {
            instance = new PointExchangeRuleTable();
        }
        return instance;
    }

    private PointExchangeRuleTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Reads the handle again, then creates the table only when it is absent, so existing rules
     * survive repeated calls. SQLite accepts the backtick-quoted identifiers, and UNIQUE(uid)
     * rejects a second row with the same uid.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS PointExchangeRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`customerUserId` BIGINT(19) DEFAULT NULL," +
                "`customerCategoryUid` BIGINT(19) DEFAULT NULL," +
                "`quantity` DECIMAL(10,3) NOT NULL," +
                "`maxExchangeQuantity` DECIMAL(10,3) NOT NULL," +
                "`exchangedQuantity` DECIMAL(10,3) NOT NULL," +
                "`exchangeQuantityForCustromer` DECIMAL(10,3) NOT NULL," +
                "`requirePoint` DECIMAL(10,2) NOT NULL," +
                "`requireMoney` DECIMAL(10,2) NOT NULL," +
                "`remarks` VARCHAR(255) DEFAULT NULL," +
                "`beginDateTime` DATETIME DEFAULT NULL," +
                "`endDateTime` DATETIME DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
        return true;
    }
}
