/*
 * Creates the customercategory table, which holds customer categories with discount, points flag,
 * image path, upgrade and purchase amount columns. Callers get one shared instance through
 * getInstance and call createTable to make the table and refresh the database handle.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerCategoryDao {

    /**
     * Lazily built singleton, guarded by the synchronized getInstance.
     */
    private static CustomerCategoryDao dao = null;

    private SQLiteDatabase database;

    private CustomerCategoryDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerCategoryDao getInstance() {

        if (dao == null) {
            dao = new CustomerCategoryDao();
        }

        return dao;
    }

    /**
     * Safe to call repeatedly because of IF NOT EXISTS. The discount column is stored as
     * VARCHAR(16) and may be NULL by default.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // 顾客分类
        
        database.execSQL("CREATE TABLE IF NOT EXISTS customercategory ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,"
                + "name TEXT,"
                + "discount VARCHAR(16) DEFAULT NULL,"
                + "uid BIGINT(19),"
                + "enable INT(2),"
                + "isPoint INT(2),"
                + "defaultImagePath VARCHAR(255),"
                + "payUpgrade SMALLINT(2) DEFAULT NULL,"
                + "purchaseAmount DECIMAL(10,2));");

        return true;
    }


}
