/*
 * Holds one shared instance that creates the recommendationrule table, giving each rule a unique
 * uid, an owning userId and a name.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 描述:推荐规则
 */
public class RecommendationRuleDao {
    private static RecommendationRuleDao instance;
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private RecommendationRuleDao() {
    }

    /**
     * Synchronized so that only one instance is made.
     */
    public static synchronized RecommendationRuleDao getInstance() {
        if (instance == null) {
            instance = new RecommendationRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle so the table is made on the database that DatabaseHelper currently
        // returns.
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS recommendationrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid LONG," +
                "name TEXT," +
                "UNIQUE(uid)" +
                ");";

        db.execSQL(sql);

        return true;
    }
}
