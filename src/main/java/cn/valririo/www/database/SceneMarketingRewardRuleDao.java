/*
 * Creates SceneMarketingRewardRule, which stores for each rule (ruleUserId, ruleUid) a reward of
 * giftType and giftQuantity, with an optional gift given by giftUserId and giftUid. createTable
 * refreshes the database handle and creates the table if it is absent.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 特定场景营销奖励规则表
 */

public class SceneMarketingRewardRuleDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static SceneMarketingRewardRuleDao instance = null;

    private SceneMarketingRewardRuleDao() {

    }

    public synchronized static SceneMarketingRewardRuleDao getInstance() {
        if (instance == null)
            instance = new SceneMarketingRewardRuleDao();
        return instance;
    }

    /**
     * 数据表创建控制
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // giftUserId and giftUid may be NULL, while giftQuantity is required and declared with two
        // decimal places.
        String createSql = "CREATE TABLE IF NOT EXISTS SceneMarketingRewardRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`ruleUserId` INT(10) NOT NULL," +
                "`ruleUid` BIGINT(19) NOT NULL," +
                "`giftType` TINYINT(2) NOT NULL," +
                "`giftUserId` INT(10) NULL DEFAULT NULL," +
                "`giftUid` BIGINT(19) NULL DEFAULT NULL," +
                "`giftQuantity` DECIMAL(10,2) NOT NULL," +
                "UNIQUE(uid));";
        database.execSQL(createSql);
        return true;
    }
}
