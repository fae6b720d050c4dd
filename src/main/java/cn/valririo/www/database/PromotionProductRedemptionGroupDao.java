/*
 * Creates the promotionproductredemptiongroup table, one row per uid, and an index on
 * promotionRuleUid. Its rows carry the amount thresholds, price, limits and flags of a redemption
 * group, and promotionproductredemptionnew rows point back to them through
 * promotionProductRedemptionGroupUid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionProductRedemptionGroupDao {
    private SQLiteDatabase database;
    private static PromotionProductRedemptionGroupDao instance;

    private PromotionProductRedemptionGroupDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy singleton; the first call builds the instance and every later call returns
     * it.
     */
    public synchronized static PromotionProductRedemptionGroupDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionGroupDao();
        }
        return instance;
    }

    /**
     * Re-reads the handle and creates the table only if absent. userId, uid, requireTotalAmount
     * and redemptionPrice are NOT NULL, so an insert without them fails. The three flag columns
     * default to 0 when omitted. Adds the index afterwards and returns false in every case.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS promotionproductredemptiongroup (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 缓存表中id
                "userId INT(10) NOT NULL," +  // id 服务端id
                "uid BIGINT(19) NOT NULL," +  // id 服务端id
                "promotionRuleUid BIGINT(19)," +  // 对应规则id
                "requireTotalAmount DECIMAL(10,2) NOT NULL," +  // 总共至少要付的金额
                "redemptionPrice DECIMAL(10,2) NOT NULL," +  // 优惠价
                "promotionCouponUid BIGINT(19)," +  // 礼品券id
                "enjoyCustomerDiscount TINYINT(2) DEFAULT 0," +  // 是否可以享受会员折扣
                "promotionProductSelectionRuleUid BIGINT(19)," +  // 使用商品选择规则形式时，赠送商品的selectionUid
                "limitTimes INT(10)," + // 限制几个
                "isWholeMulti TINYINT(2) DEFAULT 0," + // 全部相乘
                "limitSameProduct TINYINT(2) DEFAULT 0," + // 是否仅允许相同商品
                "UNIQUE(uid));";
        database.execSQL(createSql);
        createIndexes();
        return false;
    }


    /**
     * Index for lookups by promotionRuleUid; IF NOT EXISTS lets each createTable call run it
     * again.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemptiongroup_promotionRuleUid ON promotionproductredemptiongroup (promotionRuleUid);");
    }

}
