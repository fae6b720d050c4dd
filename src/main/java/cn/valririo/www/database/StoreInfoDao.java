/*
 * Defines the storeInfo table for store contact, licence and rating data through a lazily built
 * singleton tied to DatabaseHelper's database. Only table creation lives here.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class StoreInfoDao {
    private static StoreInfoDao instance = null;

    public static synchronized StoreInfoDao getInstance() {
        if (null == instance) {
            instance = new StoreInfoDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private StoreInfoDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Because of IF NOT EXISTS, column changes in this statement are not applied to a table that
     * already exists. Any insert must supply createDateTime and updateDateTime, which are NOT
     * NULL. A row with no evaluateStars gets 5.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS storeInfo ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10),"
                + "`contacterName` varchar(64) DEFAULT NULL,"
                + "`contacterTel` varchar(32) DEFAULT NULL,"
                + "`number` varchar(64) DEFAULT NULL,"
                + "`storeOwnerPhotoUrl` varchar(256) DEFAULT NULL,"
                + "`businessScope` varchar(256) DEFAULT NULL,"
                + "`businessLicenseImageUrl` varchar(256) DEFAULT NULL,"
                + "`evaluateUrl` varchar(256) DEFAULT NULL,"
                + "`evaluateStars` int(5) DEFAULT '5',"
                + "`createDateTime` datetime NOT NULL,"
                + "`updateDateTime` datetime NOT NULL"
                + ");";
        database.execSQL(sql);

        return true;
    }
}
