/*
 * Creates the customergroupcateext table, which holds per-customer extension data: a hashed phone
 * field, whitelist and resident card status, timestamps, the owning user and a resident card uid.
 * It offers only a shared instance and createTable, which refreshes the database handle.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerGroupCateExtDao {
    private static CustomerGroupCateExtDao dao = null;

    private SQLiteDatabase database;

    private CustomerGroupCateExtDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerGroupCateExtDao getInstance() {

        if (dao == null) {
            dao = new CustomerGroupCateExtDao();
        }

        return dao;
    }

    /**
     * The table has no unique key, so repeated rows for the same customerUid are not blocked. The
     * timestamps are kept as TEXT.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // 顾客
        
        database.execSQL("CREATE TABLE IF NOT EXISTS customergroupcateext ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,"
                + "customerUid INTEGER,"
                + "md5Tel TEXT,"
                + "whiteListStatus INT,"
                + "residentCardStatus INT,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "belongUserId INTEGER,"
                + "residentCardUid VARCHAR(50));");


        return true;
    }


}
