/*
 * Creates the promotionproductredemptionnew table, whose rows link a redemption group to a product
 * or an option package, one row per uid. It also adds two indexes, one on the group link and one
 * on the rule link.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionProductRedemptionNewDao {
    private SQLiteDatabase database;
    private static PromotionProductRedemptionNewDao instance;

    private PromotionProductRedemptionNewDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy singleton; the first call builds the instance and every later call returns
     * it.
     */
    public synchronized static PromotionProductRedemptionNewDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionNewDao();
        }
        return instance;
    }

    /**
     * Re-reads the handle, creates the table only if absent, then the indexes. Every column except
     * id may be NULL. Returns true in every case.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS promotionproductredemptionnew (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 缓存表中id
                "userId INT(10)," +  // id 服务端id
                "uid BIGINT(19)," +  // id 服务端id
                "promotionRuleUid BIGINT(19)," +  // 对应规则id
                "promotionProductRedemptionGroupUid BIGINT(19)," +
                "productUid BIGINT(19)," +
                "promotionOptionPackageUid BIGINT(19)," +
                "UNIQUE(uid));";
        database.execSQL(createSql);
        createIndexes();
        return true;
    }


    /**
     * Two separate indexes, so filtering by either the redemption group or the promotion rule can
     * use one; both use IF NOT EXISTS and can be rerun.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemptionnew_promotionProductRedemptionGroupUid ON promotionproductredemptionnew (promotionProductRedemptionGroupUid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemptionnew_promotionRuleUid ON promotionproductredemptionnew (promotionRuleUid);");

    }

}
