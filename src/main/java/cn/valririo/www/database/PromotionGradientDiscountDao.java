/*
 * Creates the promotiongradientdiscount table, one row per uid with NOT NULL uid,
 * promotionRuleUid, discountType and preferentialType, plus an index on promotionRuleUid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionGradientDiscountDao {
    private SQLiteDatabase database;
    private static PromotionGradientDiscountDao instance;

    private PromotionGradientDiscountDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy singleton; the first call builds the instance and every later call returns
     * it.
     */
    public synchronized static PromotionGradientDiscountDao getInstance() {
        if (instance == null) {
            instance = new PromotionGradientDiscountDao();
        }
        return instance;
    }

    /**
     * Re-reads the handle, creates the table if absent and then its index, so repeated calls
     * change nothing. Returns true in every case; errors from execSQL come as exceptions.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS promotiongradientdiscount (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 缓存表中id
                "uid INTEGER NOT NULL," +  // 阶梯折扣uid
                "userId INT(10)," +  // id 服务端id
                "promotionRuleUid INTEGER NOT NULL," +  // 对应阶梯折扣主表uid
                "promotionProductSelectionRuleUid INTEGER DEFAULT NULL," +  // 对应的商品规则uid
                "discountType TINYINT(2) NOT NULL," +  // 阶梯折扣类型
                "preferentialType TINYINT(2) NOT NULL DEFAULT 0," +  // 优惠方式
                "limitSameProduct TINYINT(2) DEFAULT NULL DEFAULT 0," + // 是否仅允许相同商品
                "UNIQUE(uid));";
        database.execSQL(createSql);
        createIndexes();
        return true;
    }

    /**
     * Index on the column that links each row to its promotion rule; IF NOT EXISTS keeps repeat
     * calls harmless.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotiongradientdiscount_promotionRuleUid ON promotiongradientdiscount (promotionRuleUid);");
    }

}
