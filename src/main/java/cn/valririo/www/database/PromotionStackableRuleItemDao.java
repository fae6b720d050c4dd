/*
 * Creates the promotionstackableruleitem table. Its rows link a stackableRuleUid to a promotion
 * rule, identified by promotionRuleUserId and promotionRuleUid, with an optional orderIndex.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionStackableRuleItemDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static PromotionStackableRuleItemDao instance;

    private PromotionStackableRuleItemDao() {

    }

    public synchronized static PromotionStackableRuleItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionStackableRuleItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Unlike the neighbouring tables, this one has no uid column and no UNIQUE constraint, so
        // the schema does not stop the same link being stored twice.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionstackableruleitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "stackableRuleUid INTEGER," +
                "promotionRuleUserId INTEGER," +
                "promotionRuleUid INTEGER," +
                "orderIndex SMALLINT(4) DEFAULT NULL);");
        return true;
    }

}
