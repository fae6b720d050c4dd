/*
 * Creates the promotionproductredemption table, which holds redemption offers per promotion rule,
 * one row per uid, plus an index on promotionRuleUid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionProductRedemptionDao {
    private SQLiteDatabase database;
    private static PromotionProductRedemptionDao instance;

    private PromotionProductRedemptionDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy singleton; the first call builds the instance and every later call returns
     * it.
     */
    public synchronized static PromotionProductRedemptionDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionDao();
        }
        return instance;
    }

    /**
     * Re-reads the handle, creates the table only when absent, then its index. userId is declared
     * TEXT here. Returns false in every case.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS promotionproductredemption (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 缓存表中id
                "uid INTEGER," +  // id 服务端id
                "promotionRuleUid INTEGER," +  // 对应规则id
                "requireTotalAmount DECIMAL(10,5)," +  // 总共至少要付的金额
                "redemptionPrice DECIMAL(10,5)," +  // 优惠价
                "redemptionProductsAndCount TEXT," +  // 优惠商品
                "userId TEXT," +  // 操作员id
                "UNIQUE(uid));";
        database.execSQL(createSql);
        createIndexes();
        return false;
    }


    /**
     * Index for filtering rows by promotionRuleUid; safe to repeat because of IF NOT EXISTS.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemption_promotionRuleUid ON promotionproductredemption (promotionRuleUid);");
    }

}
