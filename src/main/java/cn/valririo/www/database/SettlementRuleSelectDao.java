/*
 * Holds the schema of the settlementruleselect table. A lazily created singleton keeps a database
 * handle from DatabaseHelper, and createTable issues an idempotent CREATE TABLE IF NOT EXISTS
 * whose UNIQUE(uid) allows one row per uid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SettlementRuleSelectDao {

    private static SettlementRuleSelectDao instance;
    private SQLiteDatabase database;

    /**
     * Synchronized so that concurrent first callers share one instance and the handle it captured.
     */
    public static synchronized SettlementRuleSelectDao getInstance() {
        if (instance == null) {
            instance = new SettlementRuleSelectDao();
        }
        return instance;
    }

    private SettlementRuleSelectDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Fetches the handle again before creating the table, and returns true whenever execSQL does
     * not throw.
     */
    public boolean createTable() {
        //建表
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS settlementruleselect (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "settlementRuleUid INTEGER," +
                "priority INTEGER," +
                "discountName VARCHAR(255)," +
                "discountType VARCHAR(255)," +
                "promotionRuleName VARCHAR(255) DEFAULT NULL," +
                "promotionRuleUid INTEGER DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }
}
