/*
 * Creates the promotionproductselectionrule table, one row per uid, which
 * promotionproductselectionruleitem rows refer to through productSelectionRuleUid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionProductSelectionRuleDao {
    private SQLiteDatabase database;
    private static PromotionProductSelectionRuleDao instance;

    private PromotionProductSelectionRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy singleton; the first call builds the instance and every later call returns
     * it.
     */
    public synchronized static PromotionProductSelectionRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductSelectionRuleDao();
        }
        return instance;
    }

    /**
     * Re-reads the handle and creates the table only when absent; uid and userId are NOT NULL,
     * while isIncludeAll may be NULL. No index is created. Returns true in every case.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS promotionproductselectionrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 缓存表中id
                "uid BIGINT(19) NOT NULL," +  // id
                "userId INT(10) NOT NULL," +  // id 服务端id
                "isIncludeAll INT(2) DEFAULT NULL," +
                "UNIQUE(uid));";
        database.execSQL(createSql);
        return true;
    }

}
