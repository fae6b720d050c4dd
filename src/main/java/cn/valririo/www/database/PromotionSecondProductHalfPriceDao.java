/*
 * Creates the promotionsecondproducthalfprice table and its indexes. Each row ties a product to a
 * promotion rule and to a group row by their uids.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionSecondProductHalfPriceDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static PromotionSecondProductHalfPriceDao instance;

    private PromotionSecondProductHalfPriceDao() {

    }

    public synchronized static PromotionSecondProductHalfPriceDao getInstance() {
        if (instance == null) {
            instance = new PromotionSecondProductHalfPriceDao();
        }
        return instance;
    }

    public boolean createTable() {
        // The handle is refreshed before the DDL so that createIndexes, which uses the same field,
        // runs against the same database.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionsecondproducthalfprice (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "promotionRuleUid INTEGER," +
                "productUid INTEGER," +
                "promotionSecondProductHalfPriceGroupUid INTEGER," +
                "UNIQUE(uid));");

        // Runs after the table statement because CREATE INDEX needs the table to exist.
        createIndexes();
        return true;
    }

    /**
     * The (promotionRuleUid, productUid) index serves lookups by rule alone or by rule and product
     * together. The second index serves lookups by group uid. When this is called on its own, the
     * table must already exist.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionsecondproducthalfprice_promotionRuleUid_productUid ON promotionsecondproducthalfprice (promotionRuleUid, productUid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionsecondproducthalfprice_groupUid ON promotionsecondproducthalfprice (promotionSecondProductHalfPriceGroupUid);");
    }
}
