/*
 * Manages the subsidyrule table of subsidy rules, each unique by uid, through a lazily built
 * singleton. Besides creating the table, it answers whether any rule is enabled by counting rows
 * whose enable column is 1. DatabaseHelper does the counting.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 补贴规则 DAO.
 */
public class SubsidyRuleDao {

    private static SubsidyRuleDao instance = null;

    public static synchronized SubsidyRuleDao getInstance() {
        if (null == instance) {
            instance = new SubsidyRuleDao();

        }
        return instance;
    }

    private SQLiteDatabase database;

    private SubsidyRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(uid) keeps at most one stored rule per uid. enable is stored as an INT and is
        // checked against 1 by countEnabled.
        String sql = "CREATE TABLE IF NOT EXISTS subsidyrule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "uid BIGINT(19),"
                + "ruleName VARCHAR(50),"
                + "ruleType INT,"
                + "subsidyAmount decimal(10,2),"
                + "subsidyDay INT(10),"
                + "resetSubsidies INT,"
                + "isWhole INT,"
                + "enable INT,"
                + "createdDateTime TEXT,"
                + "sysUpdateDatetime TEXT,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(sql);

        return true;
    }

    /**
     * 启用的补贴规则数量.
     */
    public long countEnabled() {
        // Only rows with enable exactly 1 are counted. Any other value, including NULL, counts as
        // not enabled.
        return DatabaseHelper.countRows("subsidyrule", "enable=1", null);
    }

    /**
     * 是否存在已启用的补贴规则.
     */
    public boolean hasEnabledRules() {
        // True as soon as one enabled rule exists. It goes through getInstance rather than this,
        // so the singleton does the count.
        return getInstance().countEnabled() > 0L;
    }
}
