/*
 * Creates the promotioncombo table, which holds the products and quantities of promotion combos,
 * and indexes it by promotion rule and by combo group. Rows are unique by the pair of uid and
 * productUid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionComboDao {
    private static PromotionComboDao instance = null;

    /**
     * 数据库对象
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private PromotionComboDao() {
    }

    public static synchronized PromotionComboDao getInstance() {
        if (null == instance) {
            instance = new PromotionComboDao();
        }

        return instance;

    }

    public boolean createTable() {
        // UNIQUE(uid, productUid) lets one uid appear with several products.
        // promotionOptionPackageUid defaults to 0 when an insert omits it.
        String promotionCombo = "CREATE TABLE IF NOT EXISTS promotioncombo (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,productUid INTEGER,productQuantity DECIMAL(10,5),promotionComboGroupUid INTEGER,promotionOptionPackageUid INTEGER DEFAULT 0,additionMoney DECIMAL(10,5),sortValue INTEGER,UNIQUE(uid, productUid));";
        String sql = promotionCombo;

        database = DatabaseHelper.getDatabase();
        database.execSQL(sql);

        createIndexes();

        return true;
    }

    /**
     * The two indexes serve lookups of combo rows by rule and by group. They must be created after
     * the table exists, as createTable does.
     */
    public void createIndexes() {
        String sql1 = "CREATE INDEX IF NOT EXISTS promotioncombo_promotionRuleUid ON promotioncombo (promotionRuleUid);";
        database.execSQL(sql1);
        String sql2 = "CREATE INDEX IF NOT EXISTS promotioncombo_groupUid ON promotioncombo (promotionComboGroupUid);";
        database.execSQL(sql2);
    }
}
