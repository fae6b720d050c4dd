/*
 * Keeps one shared DAO object that creates the CustomerPointExchangeRuleItem table and an index on
 * its customerPointExchangeRuleUid column. createTable must run before createIndex, because the
 * index needs the table and a handle that is set.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerPointExchangeRuleItemDao {
    private static CustomerPointExchangeRuleItemDao instance;

    private SQLiteDatabase database;

    private CustomerPointExchangeRuleItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerPointExchangeRuleItemDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeRuleItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per item uid. Many items can share the same
        // customerPointExchangeRuleUid.
        String sql = "CREATE TABLE IF NOT EXISTS CustomerPointExchangeRuleItem (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`customerPointExchangeRuleUid` BIGINT(19) NOT NULL," +
                "`giftQuantity` DECIMAL(10,2) NOT NULL," +
                "`amountToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +
                "`pointToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        // Runs after the table exists. Both statements use IF NOT EXISTS, so calling createTable
        // again leaves the table and the index as they are.
        createIndex();

        return true;
    }

    /**
     * Uses the handle already in the field, so it needs the constructor or createTable to have set
     * it first. The index speeds up lookups of items by customerPointExchangeRuleUid.
     */
    public void createIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS CustomerPointExchangeRuleItem_customerPointExchangeRuleUid ON CustomerPointExchangeRuleItem (" +
                "customerPointExchangeRuleUid" +
                ");");
    }
}
