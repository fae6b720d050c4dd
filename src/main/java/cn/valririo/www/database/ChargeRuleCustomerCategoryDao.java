/*
 * Defines the chargerulecustomercategory table, which links a rule, by ruleUserId and ruleUid, to
 * a customer category uid; the shared instance only creates it.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ChargeRuleCustomerCategoryDao {
    private static ChargeRuleCustomerCategoryDao instance;

    private SQLiteDatabase database;

    private ChargeRuleCustomerCategoryDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ChargeRuleCustomerCategoryDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleCustomerCategoryDao();
        }

        return instance;
    }

    /**
     * With no unique constraint, the same rule and customer category pair can be stored more than
     * once; repeat calls keep existing rows.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS chargerulecustomercategory ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ruleUserId INTEGER,"
                + "ruleUid INTEGER,"
                + "customerCategoryUid INTEGER);";
        database.execSQL(sql);

        return true;
    }
}
