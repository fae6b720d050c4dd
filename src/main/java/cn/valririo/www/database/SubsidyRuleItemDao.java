/*
 * Creates the subsidyruleitem table, which links a rule (ruleUserId, ruleUid) to a customer,
 * customer category or department. A lazily built singleton bound to DatabaseHelper's database
 * provides it.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 补贴规则明细 DAO.
 */
public class SubsidyRuleItemDao {

    private static SubsidyRuleItemDao instance = null;

    public static synchronized SubsidyRuleItemDao getInstance() {
        if (null == instance) {
            instance = new SubsidyRuleItemDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private SubsidyRuleItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // No UNIQUE constraint is declared, so identical link rows can be stored more than once.
        // Only id is generated automatically.
        String sql = "CREATE TABLE IF NOT EXISTS subsidyruleitem ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ruleUserId INT(10),"
                + "ruleUid BIGINT(19),"
                + "customerUserId INT(10),"
                + "customerCategoryUid BIGINT(19),"
                + "departmentUid BIGINT(19));";
        database.execSQL(sql);

        return true;
    }
}
