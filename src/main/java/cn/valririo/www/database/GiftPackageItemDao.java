/*
 * Keeps one shared DAO object that creates the giftPackageItem table, whose rows belong to
 * packages through giftPackageUid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class GiftPackageItemDao {
    private static GiftPackageItemDao instance;

    private SQLiteDatabase database;

    private GiftPackageItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized GiftPackageItemDao getInstance() {
        if (instance == null) {
            instance = new GiftPackageItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // There is no unique key besides id, so one package can hold any number of item rows.
        // giftType defaults to 0 when an insert leaves it out.
        String sql = "CREATE TABLE IF NOT EXISTS giftPackageItem (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER," +
                "giftPackageUid INTEGER,giftType INT(2) NOT NULL DEFAULT 0,giftUserId INTEGER,giftUid INTEGER,quantity decimal(10,5)" + ");";
        database.execSQL(sql);
        return true;
    }
}
