/*
 * Defines scaleDeviceSetting, one row per scale device with its IP and port, name, manufacturer,
 * type, categories, remark, last hot-key and PLU transfer times and an auto-transfer flag.
 * createTable refreshes the handle from DatabaseHelper and creates the table if it is missing.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ScaleDeviceSettingDao {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static ScaleDeviceSettingDao instance = null;

    private ScaleDeviceSettingDao() {

    }

    public static ScaleDeviceSettingDao getInstance() {
        if (instance == null)
            instance = new ScaleDeviceSettingDao();
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // uid is itself the primary key, with no separate autoincrement id, so a device row is
        // identified only by its uid.
        String createsql = "CREATE TABLE IF NOT EXISTS scaleDeviceSetting (" +
                "uid INTEGER PRIMARY KEY," +
                "ip VARCHAR(50)," +
                "port INTEGER," +
                "deviceName VARCHAR(128)," +
                "deviceManufacturer VARCHAR(128)," +
                "deviceType INTEGER," +
                "categories TEXT," +
                "remark TEXT," +
                "lastTransferHotKeyTime TEXT," +
                "lastTransferPLUTime TEXT," +
                "isAutoTransfer INT(1)" +
                ",UNIQUE(uid));";
        database.execSQL(createsql);
        return true;
    }
}
