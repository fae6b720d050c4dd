/*
 * Declares the productAttributePackagePaticipateRuleItem table and an index on its ruleUid column.
 * The singleton takes its handle from DatabaseHelper. createTable refreshes that handle, creates
 * the table and then adds the index, which links items to their rule by ruleUid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductAttributePackagePaticipateRuleItemDao {
    private static ProductAttributePackagePaticipateRuleItemDao instance = null;
    private SQLiteDatabase database;

    private ProductAttributePackagePaticipateRuleItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ProductAttributePackagePaticipateRuleItemDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributePackagePaticipateRuleItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns a rowid when an
        // insert omits id.
        database.execSQL("CREATE TABLE IF NOT EXISTS productAttributePackagePaticipateRuleItem (" +
                "id INTEGER PRIMARY KEY," +
                "ruleUserId INT(10)," +
                "ruleUid BIGINT(19)," +
                "promotionRuleUserId INT(10)," +
                "promotionRuleUid BIGINT(19)," +
                "UNIQUE(id));");
        // Called only after the CREATE has run, because the index needs the table to exist.
        createRuleUidIndex();
        return true;
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless once the table is present.
     */
    public void createRuleUidIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS ruleUid ON productAttributePackagePaticipateRuleItem (ruleUid);");
    }
}
