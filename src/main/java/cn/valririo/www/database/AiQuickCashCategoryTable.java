/*
 * Creates the table that binds each quick-cash button, keyed by its unique uid, to a category name
 * and a display position. The single instance holds the database handle that createTable refreshes
 * from DatabaseHelper.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 绑定快捷金额按钮与分类
 *
 */

public class AiQuickCashCategoryTable {
    private static AiQuickCashCategoryTable instance;

    private SQLiteDatabase database;

    private AiQuickCashCategoryTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized AiQuickCashCategoryTable getInstance() {
        if (instance == null) {
            instance = new AiQuickCashCategoryTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(uid) allows one category binding per quick-cash button. categoryOrder defaults to
        // 0, so rows inserted without it share the same position.
        String ticketSql = "CREATE TABLE IF NOT EXISTS aiQuickCashCategory ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                // 快捷金额id
                + "uid INTEGER,"
                // 分类名称
                + "name TEXT,"
                // 排列顺序
                + "categoryOrder INTEGER DEFAULT 0,"

                + "UNIQUE(uid)"

                + ");";

        database.execSQL(ticketSql);

        return true;
    }
}
