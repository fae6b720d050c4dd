/*
 * Creates SceneMarketingRuleCustomerCategory, where each row links a rule (ruleUserId, ruleUid) to
 * a customer category (customerUserId, customerCategoryUid). createTable refreshes the handle from
 * DatabaseHelper and creates the table if it is absent.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 特定场景营销规则中关联会员分类的表
 */

public class SceneMarketingRuleCustomerCategoryDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static SceneMarketingRuleCustomerCategoryDao instance = null;

    private SceneMarketingRuleCustomerCategoryDao() {

    }

    public synchronized static SceneMarketingRuleCustomerCategoryDao getInstance() {
        if (instance == null)
            instance = new SceneMarketingRuleCustomerCategoryDao();
        return instance;
    }

    /**
     * 数据表创建控制
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Every column except id is NOT NULL. UNIQUE(uid) limits each link uid to one row, yet a
        // rule may still own many category rows.
        String createSql = "CREATE TABLE IF NOT EXISTS SceneMarketingRuleCustomerCategory (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`ruleUserId` INT(10) NOT NULL," +
                "`ruleUid` BIGINT(19) NOT NULL," +
                "`customerUserId` INT(10) NOT NULL," +
                "`customerCategoryUid` BIGINT(19) NOT NULL," +
                "UNIQUE(uid));";
        database.execSQL(createSql);
        return true;
    }
}
