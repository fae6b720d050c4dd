/*
 * Creates the promotionCashBack table, with one row per uid holding a required amount and a back
 * amount tied to a promotion rule. It also adds an index on promotionRuleUid for lookups by rule.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionCashBackDao {
    private static PromotionCashBackDao instance = null;

    /**
     * 数据库对象
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private PromotionCashBackDao() {
    }

    public static synchronized PromotionCashBackDao getInstance() {
        if (null == instance) {
            instance = new PromotionCashBackDao();
        }

        return instance;

    }

    /**
     * Fetches the database handle again, creates the table, then builds the index. The IF NOT
     * EXISTS clauses let repeated calls succeed without changing anything.
     */
    public boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS promotionCashBack (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,requireAmount DECIMAL(10,5),backAmount DECIMAL(10,5),promotionProductSelectionRuleUid INTEGER DEFAULT NULL,promotionCouponUid INTEGER DEFAULT NULL,stackableQuantity INT(10) DEFAULT NULL,UNIQUE(uid));";

        database = DatabaseHelper.getDatabase();
        database.execSQL(sql);


        createIndexes();

        return true;
    }

    /**
     * Uses the current database field. It is called from createTable after the table exists, since
     * the index needs the table.
     */
    public void createIndexes() {
        String sql = "CREATE INDEX IF NOT EXISTS promotionCashBack_promotionRuleUid ON promotionCashBack (promotionRuleUid);";
        database.execSQL(sql);
    }


}
