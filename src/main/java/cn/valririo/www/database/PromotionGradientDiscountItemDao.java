/*
 * Creates the promotiongradientdiscountitem table, whose rows point to a promotiongradientdiscount
 * row through promotiongradientdiscountUid, and an index on that link column.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionGradientDiscountItemDao {
    private SQLiteDatabase database;
    private static PromotionGradientDiscountItemDao instance;

    private PromotionGradientDiscountItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy singleton; the first call builds the instance and every later call returns
     * it.
     */
    public synchronized static PromotionGradientDiscountItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionGradientDiscountItemDao();
        }
        return instance;
    }

    /**
     * Re-reads the handle, creates the table only when absent, then its index. requireQuantity
     * must be present, while discount, deductAmount and specialAmount may each be NULL. Returns
     * true in every case.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS promotiongradientdiscountitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 缓存表中id
                "uid INTEGER NOT NULL," +  // 阶梯折扣item uid
                "userId INT(10)," +  // id 服务端id
                "promotiongradientdiscountUid INTEGER NOT NULL," +  // 对应阶梯折扣uid
                "requireQuantity DECIMAL(10,2) NOT NULL," +
                "discount DECIMAL(10,5) DEFAULT NULL," +  // 折扣
                "deductAmount DECIMAL(10,2) DEFAULT NULL," +  // 扣减金额
                "specialAmount DECIMAL(10,2) DEFAULT NULL," +  // 特价金额
                "UNIQUE(uid));";
        database.execSQL(createSql);
        createIndexes();
        return true;
    }

    /**
     * Indexes the parent link so an item lookup by promotiongradientdiscountUid does not scan the
     * whole table; safe to repeat because of IF NOT EXISTS.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotiongradientdiscountitem_promotiongradientdiscountUid ON promotiongradientdiscountitem (promotiongradientdiscountUid);");
    }

}
