/*
 * Creates the table that binds a user's VIP type to a client device, one row per unique key, with
 * bind, creation and expiry times. Only table creation is defined; createTable refreshes the
 * shared database handle before it runs CREATE TABLE IF NOT EXISTS.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class UserVipTypeTerminalDeviceBindingDao {
    private static UserVipTypeTerminalDeviceBindingDao instance;

    private UserVipTypeTerminalDeviceBindingDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static UserVipTypeTerminalDeviceBindingDao getInstance() {
        if (instance == null) {
            instance = new UserVipTypeTerminalDeviceBindingDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS userviptypeterminaldevicebinding (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL," +
                "vipType INT(10),key VARCHAR(128),clientDeviceNo VARCHAR(128),bindDateTime datetime,createDateTime datetime,expiredDateTime datetime,UNIQUE(key));";
        database.execSQL(sql);
        return true;
    }

}
