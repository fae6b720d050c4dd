/*
 * Creates the productselectionruleitem table, whose rows tie an entity type and key to a selection
 * rule with an include type, and indexes it by rule uid, through a lazily created shared instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSelectionRuleItemTable
{

    private static ProductSelectionRuleItemTable instance;

    public static synchronized ProductSelectionRuleItemTable getInstance() {
        if (instance == null) {
            instance = new ProductSelectionRuleItemTable();
        }

        return instance;
    }

    private ProductSelectionRuleItemTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productselectionruleitem ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid BIGINT(19) NOT NULL,"
                + "userId INT(10) NOT NULL,"
                + "productSelectionRuleUid BIGINT(19) NOT NULL,"
                + "entityType VARCHAR(32) NOT NULL,"
                + "entityKey BIGINT(19) NOT NULL,"
                + "includeType INT(2) NOT NULL,"
                + "UNIQUE(uid)"
                + ");");

        // The index is built after the table because CREATE INDEX fails on a table that does not
        // exist yet.
        createIndex();

        return true;
    }

    /**
     * Public and uses the stored handle, so calling it alone requires the table to exist; IF NOT
     * EXISTS makes repeat calls harmless.
     */
    public void createIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS productSelectionRuleUid"
                + " ON productselectionruleitem (productSelectionRuleUid);");
    }
}
