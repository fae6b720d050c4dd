/*
 * Creates the promotionsecondproducthalfpricegroup table, with one row per group keyed by a unique
 * uid and linked to a rule by promotionRuleUid. It also creates an index on that link.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionSecondProductHalfPriceGroupDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static PromotionSecondProductHalfPriceGroupDao instance;

    private PromotionSecondProductHalfPriceGroupDao() {

    }

    public synchronized static PromotionSecondProductHalfPriceGroupDao getInstance() {
        if (instance == null) {
            instance = new PromotionSecondProductHalfPriceGroupDao();
        }
        return instance;
    }

    public boolean createTable() {
        // The handle is refreshed first so that createIndexes, called once the table exists, uses
        // the same database.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionsecondproducthalfpricegroup (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "promotionRuleUid INTEGER," +
                "uid INTEGER," +
                "secondProductDiscount DECIMAL(10,5)," +
                "limitSameProduct SMALLINT(4)," +
                "promotionProductSelectionRuleUid INTEGER," +
                "UNIQUE(uid));");

        createIndexes();
        return true;
    }

    /**
     * Uses the stored handle. When called directly, the database behind that handle must already
     * hold the table.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionsecondproducthalfpricegroup_promotionRuleUid ON promotionsecondproducthalfpricegroup (promotionRuleUid);");
    }

}
