/*
 * Keeps one shared DAO object that creates the eshopRemind table; it has no query methods.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class EshopRemindDao {
    private static EshopRemindDao instance;

    private SQLiteDatabase database;

    private EshopRemindDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized EshopRemindDao getInstance() {
        if (instance == null) {
            instance = new EshopRemindDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Only id is unique, so each insert adds a new reminder row. message is the only NOT NULL
        // text. The text defaults '1' and '0' are stored as integers 1 and 0, because SQLite's
        // integer affinity converts them.
        String sql = "CREATE TABLE IF NOT EXISTS eshopRemind (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10)," +
                "`beginTime` CHAR(8) DEFAULT NULL," +
                "`endTime` CHAR(8) DEFAULT NULL," +
                "`enable` TINYINT(4) DEFAULT NULL," +
                "`message` varchar(255) NOT NULL," +
                "`forEshop` TINYINT(1) DEFAULT '1'," +
                "`forRshop` TINYINT(1) DEFAULT '0'" + ");";
        database.execSQL(sql);
        return true;
    }
}
