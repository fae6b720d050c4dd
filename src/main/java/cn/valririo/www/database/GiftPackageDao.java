/*
 * Keeps one shared DAO object that creates the giftPackage table; it has no query methods.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class GiftPackageDao {
    private static GiftPackageDao instance;

    private SQLiteDatabase database;

    private GiftPackageDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized GiftPackageDao getInstance() {
        if (instance == null) {
            instance = new GiftPackageDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // uid is declared INTEGER PRIMARY KEY, so in SQLite it is the rowid itself and must be
        // unique. sellPrice declares five decimal places, but SQLite does not enforce that size.
        String sql = "CREATE TABLE IF NOT EXISTS giftPackage (uid INTEGER PRIMARY KEY,userId INTEGER,name VARCHAR,sellPrice decimal(10,5)," +
                "showInEshop INT(2) DEFAULT NULL," +
                "showInRShop INT(2) DEFAULT NULL,startDatetime VARCHAR,endDatetime VARCHAR,UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}
