/*
 * Holds one shared instance that creates the recommendationproduct table, which links a rule by
 * ruleUid to a product by productUid and keeps each row's uid unique.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 描述:推荐产品
 */
public class RecommendationProductDao {
    private static RecommendationProductDao instance;
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private RecommendationProductDao() {
    }

    public static synchronized RecommendationProductDao getInstance() {
        if (instance == null) {
            instance = new RecommendationProductDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // LONG is not a SQLite type keyword; columns declared with it get numeric affinity, which
        // still stores integers.
        String sql = "CREATE TABLE IF NOT EXISTS recommendationproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid LONG," +
                "userId INTEGER," +
                "ruleUid LONG," +
                "productUid LONG," +
                "UNIQUE(uid)" +
                ");";

        db.execSQL(sql);

        return true;
    }
}
