/*
 * Holds one shared instance that creates the recommendationcriteria table. Each criterion has a
 * unique uid, belongs to a rule through ruleUid, and names an entity by type and key, with an
 * includeType flag.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 描述:推荐条件
 */
public class RecommendationCriteriaDao {
    private static RecommendationCriteriaDao instance;
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private RecommendationCriteriaDao() {
    }

    public static synchronized RecommendationCriteriaDao getInstance() {
        if (instance == null) {
            instance = new RecommendationCriteriaDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Refreshed here so the table goes into the current database.
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS recommendationcriteria (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid LONG," +
                "userId INTEGER," +
                "ruleUid LONG," +
                "entityType TEXT," +
                "entityKey LONG," +
                "includeType INTEGER," +
                "UNIQUE(uid)" +
                ");";

        db.execSQL(sql);

        return true;
    }
}
