/*
 * Creates SceneMarketingRule, one row per rule uid. Each row holds the marketing type, required
 * value and active period, plus an optional cron schedule, excluded dates and reward doubling. It
 * also keeps the enable flag and the limits on coupons, promotions and payment methods.
 * createTable refreshes the database handle, creates the table and then the index on the period
 * columns.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 特定场景营销规则表
 */

public class SceneMarketingRuleDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static SceneMarketingRuleDao instance = null;

    private SceneMarketingRuleDao() {

    }

    public synchronized static SceneMarketingRuleDao getInstance() {
        if (instance == null)
            instance = new SceneMarketingRuleDao();
        return instance;
    }

    /**
     * 数据表创建控制
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // startDatetime and endDatetime are NOT NULL, so every rule has a bounded period; the
        // optional schedule and limit columns default to NULL.
        String createSql = "CREATE TABLE IF NOT EXISTS SceneMarketingRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",`userId` INT(10)" +
                ",`uid` BIGINT(19) NOT NULL" +
                ",`marketingType` TINYINT(4) NOT NULL" +
                ",`requireValue` DECIMAL(10,2) NOT NULL" +
                ",`limitDay` INT(10) NULL DEFAULT NULL" +
                ",`startDatetime` DATETIME NOT NULL" +
                ",`endDatetime` DATETIME NOT NULL" +
                ",`cronExpression` VARCHAR(200) NULL DEFAULT NULL" +
                ",`excludeDateTime` VARCHAR(500) NULL DEFAULT NULL" +
                ",`doubleReward` TINYINT(4) NULL DEFAULT NULL" +
                ",`createDateTime` DATETIME NOT NULL" +
                ",`enable` TINYINT(4) NOT NULL" +
                ",`isIncludeAll` INT(2) DEFAULT NULL" +
                ",`couponNotAllow` INT(2) DEFAULT NULL" +
                ",`payMethodCode` VARCHAR(128) NULL DEFAULT NULL" +
                ",`promotionNotAllow` INT(2) DEFAULT NULL" +
                ",UNIQUE(uid));";
        database.execSQL(createSql);
        // Runs after the table exists, because the index is built on its columns.
        createIndex();
        return true;
    }

    public void createIndex() {
        // Composite index on (startDatetime, endDatetime) serves lookups of rules by their active
        // period, led by the start time.
        database.execSQL("CREATE INDEX IF NOT EXISTS SceneMarketingRule_startDatetime_endDatetime ON SceneMarketingRule (startDatetime, endDatetime);");
    }
}
