/*
 * Creates the promotiongift table, which allows one row per server uid, and an index on
 * promotionRuleUid; it has no row reads or writes of its own.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Table: promotiongift
 */
public class PromotionGiftDao {
    /**
     * Handle set by the constructor and refreshed by createTable before the table and index are
     * created.
     */
    private SQLiteDatabase database;
    private static PromotionGiftDao instance;

    private PromotionGiftDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy singleton: the first call builds the instance and every later call returns
     * it.
     */
    public synchronized static PromotionGiftDao getInstance() {
        if (instance == null) {
            instance = new PromotionGiftDao();
        }
        return instance;
    }

    /**
     * Re-reads the handle, creates the table only if absent, then adds the index, so repeated
     * calls leave the table and its rows untouched. Returns false in every case.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS promotiongift (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 缓存表中id
                "uid INTEGER," +  // id 服务端id
                "userId INTEGER," +  // id 服务端id
                "promotionRuleUid INTEGER," +  // 促销规则id
                "basketProductsAndCount TEXT," +  // 购物篮商品
                "giftProductsAndCount TEXT," +  // 赠送商品
                "basketProductOptionQuantity INT(10) DEFAULT NULL," +  // 购物篮套餐数量
                "giftProductOptionQuantity INT(10) DEFAULT NULL," +  // 赠送套餐数量
                "basketSelectionAndCount TEXT," +  // 购物篮商品选择及数量
                "giftSelectionAndCount TEXT," +  // 赠送商品选择及数量
                "limitTimes INT(10) DEFAULT NULL," +  // 限制次数
                "UNIQUE(uid));";
        database.execSQL(createSql);
        createIndexes();
        return false;
    }


    /**
     * IF NOT EXISTS lets this run on every createTable call; the index serves lookups that filter
     * rows by promotionRuleUid.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotiongift_promotionRuleUid ON promotiongift (promotionRuleUid);");
    }

}
