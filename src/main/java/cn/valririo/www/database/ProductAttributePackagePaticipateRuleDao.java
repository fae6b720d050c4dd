/*
 * Declares the productAttributePackagePaticipateRule table, keyed by uid, and an index on its
 * packageUid column. The singleton takes its handle from DatabaseHelper, and createTable refreshes
 * that handle, creates the table and then builds the index, in that order.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductAttributePackagePaticipateRuleDao {
    private static ProductAttributePackagePaticipateRuleDao instance = null;
    private SQLiteDatabase database;

    private ProductAttributePackagePaticipateRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ProductAttributePackagePaticipateRuleDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributePackagePaticipateRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // uid is the primary key, so rows are identified by the uid supplied on insert rather than
        // by a generated id.
        database.execSQL("CREATE TABLE IF NOT EXISTS productAttributePackagePaticipateRule (" +
                "uid BIGINT(19) PRIMARY KEY," +
                "userId INT(10)," +
                "packageUid BIGINT(19)," +
                "promotionType INT(4)," +
                "includeType INT(4)," +
                "UNIQUE(uid));");
        // Must run after the table exists, because the index is defined on this table.
        createPackageUidIndex();
        return true;
    }

    /**
     * IF NOT EXISTS lets this run again without error, but the table must already exist.
     */
    public void createPackageUidIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS packageUid ON productAttributePackagePaticipateRule (packageUid);");
    }
}
