/*
 * Creates the item table for marketing product-selection rules, where each row ties a rule
 * (ruleUserId, ruleUid) to an entity given by entityType and entityKey, with includeType
 * alongside. createTable refreshes the database handle, creates the table and then builds its
 * index.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 营销选品规则表的明细表
 */

public class SceneMarketingProductSelectionRuleItemDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static SceneMarketingProductSelectionRuleItemDao instance = null;

    private SceneMarketingProductSelectionRuleItemDao() {

    }

    public synchronized static SceneMarketingProductSelectionRuleItemDao getInstance() {
        if (instance == null)
            instance = new SceneMarketingProductSelectionRuleItemDao();
        return instance;
    }

    /**
     * 数据表创建控制
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Every column besides id is NOT NULL, so an insert must supply all of them.
        String createSql = "CREATE TABLE IF NOT EXISTS SceneMarketingProductSelectionRuleItem (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`ruleUserId` INT(10) NOT NULL," +
                "`ruleUid` BIGINT(19) NOT NULL," +
                "`entityType` VARCHAR(32) NOT NULL," +
                "`entityKey` BIGINT(19) NOT NULL," +
                "`includeType` TINYINT(2) NOT NULL," +
                "UNIQUE(uid));";
        database.execSQL(createSql);
        // Runs after the table exists, because CREATE INDEX needs the table; IF NOT EXISTS lets
        // both steps repeat safely on each start.
        createIndex();
        return true;
    }

    public void createIndex() {
        // Index on ruleUid, so fetching all items of one rule need not scan the whole table.
        database.execSQL("CREATE INDEX IF NOT EXISTS SceneMarketingProductSelectionRuleItem_ruleUid ON SceneMarketingProductSelectionRuleItem (ruleUid);");
    }
}
