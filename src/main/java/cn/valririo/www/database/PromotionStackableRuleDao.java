/*
 * Creates the promotionstackablerule table, which holds named entries keyed by a unique uid with
 * an optional orderIndex.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionStackableRuleDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static PromotionStackableRuleDao instance;

    private PromotionStackableRuleDao() {

    }

    public synchronized static PromotionStackableRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionStackableRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        // The shared handle is refreshed first. IF NOT EXISTS makes repeated calls a no-op, and
        // true is returned whenever the statement does not throw.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionstackablerule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "name VARCHAR(255)," +
                "orderIndex SMALLINT(4) DEFAULT NULL," +
                "UNIQUE(uid));");
        return true;
    }

}
