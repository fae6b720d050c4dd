/*
 * Holds one lazily created shared instance that creates the promotionrulecustomercategory table.
 * Each row links a rule, given by ruleUserId and ruleUid, to a customer category, given by
 * customerUserId and customerCategoryUid, and uid must be unique.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionRuleCustomerCategoryDao {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private static PromotionRuleCustomerCategoryDao instance;

    private PromotionRuleCustomerCategoryDao() {

    }

    public synchronized static PromotionRuleCustomerCategoryDao getInstance() {
        if (instance == null) {
            instance = new PromotionRuleCustomerCategoryDao();
        }
        return instance;
    }


    public boolean createTable() {
        // The handle is re-read first so the DDL runs against the current database. IF NOT EXISTS
        // makes repeated calls harmless.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionrulecustomercategory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER NOT NULL," +
                "ruleUserId INT(10) NOT NULL," +
                "ruleUid INTEGER NOT NULL," +
                "customerUserId INT(10) NOT NULL," +
                "customerCategoryUid INTEGER NOT NULL," +
                "UNIQUE(uid));");
        return true;
    }

}
