/*
 * Creates the productselectionrule table, one row per rule uid with a use type and an include-all
 * flag, through a lazily created shared instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSelectionRuleTable
{
    private static ProductSelectionRuleTable instance;

    public static synchronized ProductSelectionRuleTable getInstance() {
        if (instance == null) {
            instance = new ProductSelectionRuleTable();
        }

        return instance;
    }

    private ProductSelectionRuleTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Every column except id is NOT NULL, so inserts must supply uid, userId, useType and
        // isIncludeAll; UNIQUE(uid) rejects a repeated rule.
        database.execSQL("CREATE TABLE IF NOT EXISTS productselectionrule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid BIGINT(19) NOT NULL,"
                + "userId INT(10) NOT NULL,"
                + "useType INT(4) NOT NULL,"
                + "isIncludeAll INT(2) NOT NULL,"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }
}
