/*
 * Keeps one shared DAO for the aiFreshMapping table, which maps a detect result to a clicked
 * result per user, with click and hit counts, an update time and a score. createTable re-reads the
 * database handle from DatabaseHelper before creating the table, so later calls use that handle.
 * The UNIQUE key allows one row per user for each detectResult and clickResult pair.
 */
package cn.valririo.www.database;

import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

public class AiFreshMappingDao {
    private static AiFreshMappingDao instance = null;
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private AiFreshMappingDao() {
    }

    public static synchronized AiFreshMappingDao getInstance() {
        if (instance == null) {
            instance = new AiFreshMappingDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS aiFreshMapping (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "detectResult TEXT," +
                "clickResultName TEXT," +
                "clickResult TEXT," +
                "clickCount INT(11)," +//点击次数
                "hitCount INT(11)," +//命中次数
                "updateTime TEXT," +//更新时间
                "score decimal(10,5)," +//分数
                "UNIQUE(userId,detectResult,clickResult)" +
                ");";

        db.execSQL(sql);
        return true;
    }

    public synchronized void deleteMapping(String detectResult, String clickResult) {
        AppLog.log("abc---->删除映射:detectResult = "+detectResult + "  clickResult = " +clickResult);
        // Removes matching rows for every user, because userId is not part of the condition; both
        // values are bound as arguments rather than spliced into the SQL.
        db.delete("aiFreshMapping", "detectResult=? and clickResult=?", new String[]{detectResult, clickResult});
    }

}
