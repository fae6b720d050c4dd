/*
 * Defines the categorypointrule table, with one rule per categoryUid, through a lazily created
 * shared instance; no rows are read or written here.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CategoryPointRuleDao {
    private static CategoryPointRuleDao instance;

    private SQLiteDatabase database;

    private CategoryPointRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static CategoryPointRuleDao getInstance() {
        if (instance == null) {
            instance = new CategoryPointRuleDao();
        }

        return instance;
    }

    /**
     * Repeat calls keep existing rows. SQLite does not enforce the sizes in INT(10) or
     * DECIMAL(10,2), but NOT NULL makes inserts lacking userId, categoryUid or ruleType fail.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS categorypointrule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10) NOT NULL,"
                + "categoryUid BIGINT(19) NOT NULL,"
                + "ruleType INT(2) NOT NULL,"
                + "fixedPoint DECIMAL(10,2) NULL DEFAULT NULL,"
                + "sellPricePercent DECIMAL(5,2) NULL DEFAULT NULL,"
                + "UNIQUE(categoryUid));";
        database.execSQL(sql);

        return true;
    }

}
