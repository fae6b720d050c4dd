/*
 * Defines the schema of the tempProduct table and creates it through a lazily created singleton
 * that holds one database handle.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 临时商品表
 */
public class TempProductDao {
    private static TempProductDao instance = null;

    private SQLiteDatabase database;

    private TempProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 获取TempProductDao访问实例
     *
     * @return TempProductDao访问实例
     */
    public static synchronized TempProductDao getInstance() {
        if (instance == null) {
            instance = new TempProductDao();
        }

        return instance;
    }

    /**
     * 创建临时商品表SQL
     *
     * @return 是否创建成功
     */
    public boolean createTable() {
        // Re-reads the handle before running the DDL, so this singleton uses the current
        // DatabaseHelper.getDatabase() result.
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) alone keys each product, so a uid cannot appear twice even with different
        // userId values. Rows inserted without productOrder get 9999999, and iscaseproduct and
        // quickTick default to 0. Because of IF NOT EXISTS, editing this column list does not
        // change a table that already exists.
        String sql = "CREATE TABLE IF NOT EXISTS tempProduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "barcode TEXT," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "stock decimal(10,5)," +
                "maxStock decimal(10,5)," +
                "minStock decimal(10,5)," +
                "pinyin TEXT," +
                "sellPrice2 decimal(10,5)," +
                "customerPrice TEXT," +
                "productionDate TEXT," +
                "shelfLife INTEGER," +
                "attribute1 TEXT," +
                "attribute2 TEXT," +
                "attribute3 TEXT," +
                "attribute4 TEXT," +
                "isPoint" + " INTEGER," +
                "isCustomerDiscount" + " INTEGER," +
                "enable" + " INTEGER," +
                "description TEXT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "isGift INTEGER," +
                "uid INTEGER," +
                "categoryUid INTEGER," +
                "supplierUid INTEGER," +
                "productOrder INTEGER default 9999999," +
                "iscaseproduct INTEGER default 0," +
                "quickTick INTEGER default 0," +
                "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }
}
