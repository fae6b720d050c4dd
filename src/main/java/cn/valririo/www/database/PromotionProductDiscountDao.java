/*
 * Creates the promotionproductdiscount table, which ties products to a promotion rule with a
 * discount and a discounted price, one row per uid, plus an index on promotionRuleUid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionProductDiscountDao {
    private SQLiteDatabase database;
    private static PromotionProductDiscountDao instance;

    private PromotionProductDiscountDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy singleton; the first call builds the instance and every later call returns
     * it.
     */
    public synchronized static PromotionProductDiscountDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductDiscountDao();
        }
        return instance;
    }

    /**
     * Re-reads the handle, creates the table only if absent, then adds the index. Returns false in
     * every case; errors from execSQL come as exceptions.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS promotionproductdiscount (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 缓存表中id
                "uid INTEGER," +  // 商品折扣id
                "userId INTEGER," +  // id 服务端id
                "productUid INTEGER," +  // 商品id
                "discount DECIMAL(10,5)," +  // 折扣
                "promotionRuleUid INTEGER," +  // 促销id
                "promotionProductSelectionRuleUid BIGINT(19)," +  // 阶梯折扣商品选择规则uid
                "discountPrice DECIMAL(10,2)," +  // 折扣后金额
                "discountType TINYINT(4)," +  // 折扣类型
                "UNIQUE(uid));";
        database.execSQL(createSql);
        createIndexes();
        return false;
    }

    /**
     * Lets lookups by promotion rule use an index; IF NOT EXISTS makes repeated calls harmless.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductdiscount_promotionRuleUid ON promotionproductdiscount (promotionRuleUid);");
    }

}
