/*
 * Defines the scaleDeviceHotKey table, which maps a key number on a scale device to a product with
 * its PLU code, barcode, name and an isTransfer flag. createTable refreshes the database handle
 * and creates the table if it is missing.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ScaleDeviceHotKeyDao {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static ScaleDeviceHotKeyDao instance = null;

    private ScaleDeviceHotKeyDao() {

    }

    public static ScaleDeviceHotKeyDao getInstance() {
        if (instance == null)
            instance = new ScaleDeviceHotKeyDao();
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(deviceUid, productUid) lets a product appear once per device, while the same
        // product may sit on several devices.
        String createsql = "CREATE TABLE IF NOT EXISTS scaleDeviceHotKey (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "deviceUid INTEGER," +
                "key INTEGER," +
                "productUid INTEGER," +
                "pluCode VARCHAR(128)," +
                "barcode TEXT," +
                "productName TEXT," +
                "isTransfer INT(1)" +
                ",UNIQUE(deviceUid, productUid));";
        database.execSQL(createsql);
        return true;
    }
}
