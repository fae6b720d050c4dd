/*
 * Creates the table of member rules for automatic upgrade and downgrade, one row per member
 * category. Each row holds an upgrade type with a NOT NULL threshold value, a day count, and a
 * downgrade type with its target value. The single instance holds the handle that createTable
 * re-reads from DatabaseHelper.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 会员自动升级降级规则表
 *
 */

public class AutoUpgradeRuleTable {
    private static AutoUpgradeRuleTable instance;

    private SQLiteDatabase database;

    private AutoUpgradeRuleTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized AutoUpgradeRuleTable getInstance() {
        if (instance == null) {
            instance = new AutoUpgradeRuleTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(categoryUid) allows only one rule per category. An insert without value is
        // rejected by NOT NULL, and the decimal(10,2) scale is not enforced by SQLite.
        String customSql = "CREATE TABLE IF NOT EXISTS autoupgraderule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "categoryUid INTEGER,"
                + "upgradeType INTEGER,"
                + "value decimal(10,2) NOT NULL,"
                + "days INTEGER,"
                + "degradeType INTEGER,"
                + "degradeToValue INTEGER,"

                + "UNIQUE(categoryUid)"
                + ");";
        database.execSQL(customSql);
        return false;
    }
}
