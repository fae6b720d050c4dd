/*
 * Keeps one shared DAO object that creates the employeeRoleCashAuth table, which links role uids
 * to auth uids with an enable flag.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class EmployeeRoleCashAuthDao {

    private static EmployeeRoleCashAuthDao instance;

    private SQLiteDatabase database;

    private EmployeeRoleCashAuthDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static EmployeeRoleCashAuthDao getInstance() {
        if (instance == null) {
            instance = new EmployeeRoleCashAuthDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The unique key is the pair (roleUid, authUid), so each role has at most one row for a
        // given auth.
        String sql = "CREATE TABLE IF NOT EXISTS employeeRoleCashAuth (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,roleUid INTEGER,authUid INTEGER,enable INTEGER,unique(roleUid, authUid));";
        database.execSQL(sql);
        return true;
    }
}
