/*
 * Creates the customercategoryfestivalpointrule table, which holds a point multiplier per customer
 * category for a date range between beginDate and endDate. Access goes through one lazily created
 * shared instance. createTable refreshes the database handle and builds the table only if it is
 * missing.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerCategoryFestivalPointRuleDao {
    private static CustomerCategoryFestivalPointRuleDao dao = null;

    private SQLiteDatabase database;

    private CustomerCategoryFestivalPointRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerCategoryFestivalPointRuleDao getInstance() {

        if (dao == null) {
            dao = new CustomerCategoryFestivalPointRuleDao();
        }

        return dao;
    }

    /**
     * UNIQUE(uid) allows one row per rule uid. categoryUid, multiple and both dates are NOT NULL,
     * so inserts must supply them.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // 顾客节日倍数
        
        database.execSQL("CREATE TABLE IF NOT EXISTS customercategoryfestivalpointrule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER NOT NULL,userId INT(10),"
                + "categoryUid INTEGER NOT NULL,"
                + "multiple DECIMAL(10,2) NOT NULL,"
                + "beginDate TEXT NOT NULL,"
                + "endDate TEXT NOT NULL,"
                + "UNIQUE(uid));");

        return true;
    }


}
