/*
 * Creates the customercategorypointrule table, which holds normal and birthday point multipliers
 * per customer category. It also adds an index on categoryUid. createTable builds the table and
 * then calls createIndex, so the index exists whenever the table was just created. The shared
 * instance comes from getInstance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerCategoryPointRuleDao {
    private static CustomerCategoryPointRuleDao dao = null;

    private SQLiteDatabase database;

    private CustomerCategoryPointRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerCategoryPointRuleDao getInstance() {

        if (dao == null) {
            dao = new CustomerCategoryPointRuleDao();
        }

        return dao;
    }

    /**
     * Refreshes the handle first so that the table creation and the createIndex call that follows
     * both use the current database.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // 顾客类别积分规则
        
        database.execSQL("CREATE TABLE IF NOT EXISTS customercategorypointrule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER NOT NULL,userId INT(10),"
                + "categoryUid INTEGER NOT NULL,"
                + "nomalMultiple DECIMAL(10,2) DEFAULT NULL,"
                + "birthdayMultiple DECIMAL(10,2) DEFAULT NULL,"
                + "dayRange TINYINT(2) DEFAULT 0,"
                + "UNIQUE(uid));");

        //数据库增加顾客类别索引
        createIndex();


        return true;
    }

    /**
     * Uses the stored handle and expects the table to exist. IF NOT EXISTS makes repeated calls
     * harmless.
     */
    public void createIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS customercategorypointrule_categoryUid ON customercategorypointrule (categoryUid);");
    }


}
