/*
 * Keeps one shared DAO object that creates the CustomerPointExchangeRule table. It has no read or
 * write methods of its own, so its only work is the schema.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerPointExchangeRuleDao {

    private static CustomerPointExchangeRuleDao instance;
    private SQLiteDatabase database;

    private CustomerPointExchangeRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerPointExchangeRuleDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-read the handle here so the CREATE runs on the database DatabaseHelper gives now, not
        // on the one taken when the singleton was built.
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per rule uid. The amount, point and quantity limits default
        // to NULL, so an unset limit stays separate from zero. In SQLite, DECIMAL(10,2) and the
        // INT sizes only give the column numeric affinity; the sizes are not enforced.
        String sql = "CREATE TABLE IF NOT EXISTS CustomerPointExchangeRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`giftType` SMALLINT(4) NOT NULL," +
                "`giftUserId` INT(10) NOT NULL," +
                "`giftUid` BIGINT(19) NOT NULL," +
                "`giftQuantity` DECIMAL(10,2) NOT NULL," +
                "`amountToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +
                "`pointToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +
                "`maxQuantity` INT(10) NULL DEFAULT NULL," +
                "`exchangedQuantity` INT(10) NULL DEFAULT NULL," +
                "`exchangePersonLimit` INT(10) NULL DEFAULT NULL," +
                "`createdDateTime` DATETIME NOT NULL," +
                "`updateDateTime` DATETIME NULL DEFAULT NULL," +
                "`enable` SMALLINT(4) NOT NULL," +
                "`description` VARCHAR(200) NULL DEFAULT NULL," +
                "`startDate` DATETIME NULL DEFAULT NULL," +
                "`endDate` DATETIME NULL DEFAULT NULL," +
                "`cronExpression` VARCHAR(200) DEFAULT NULL," +
                "`excludeDateTime` VARCHAR(500) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }
}
