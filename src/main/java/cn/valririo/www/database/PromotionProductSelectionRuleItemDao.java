/*
 * Creates the promotionproductselectionruleitem table, whose rows each tie one entity key to a
 * selection rule and mark it as included or excluded. It also adds an index on
 * productSelectionRuleUid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionProductSelectionRuleItemDao {
    private SQLiteDatabase database;
    private static PromotionProductSelectionRuleItemDao instance;

    private PromotionProductSelectionRuleItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy singleton; the first call builds the instance and every later call returns
     * it.
     */
    public synchronized static PromotionProductSelectionRuleItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductSelectionRuleItemDao();
        }
        return instance;
    }

    /**
     * Re-reads the handle, creates the table only if absent, then its index. Every column except
     * group is NOT NULL. The group column name is quoted with backticks because GROUP is an SQL
     * keyword, so any query naming it must quote it too. Returns true in every case.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS promotionproductselectionruleitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 缓存表中id
                "uid BIGINT(19) NOT NULL," +  // id
                "userId INT(10) NOT NULL," +  // id 服务端id
                "productSelectionRuleUid BIGINT(19) NOT NULL," +  // 规则id
                "entityType VARCHAR(32) NOT NULL," +  // 类型
                "entityKey BIGINT(19) NOT NULL," +  // key
                "includeType INT(2) NOT NULL," +  // 包含还是不包含
                "`group` INT(4) NULL," +  // 分组
                "UNIQUE(uid));";
        database.execSQL(createSql);
        createIndexes();
        return true;
    }


    /**
     * Index on the rule link, so fetching a rule's items does not scan the table; safe to repeat
     * because of IF NOT EXISTS.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductselectionruleitem_productSelectionRuleUid ON promotionproductselectionruleitem (productSelectionRuleUid);");
    }

}
