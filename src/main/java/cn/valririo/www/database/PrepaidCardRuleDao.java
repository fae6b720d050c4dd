/*
 * Lazily creates one instance that defines the prepaidcardrule table, which holds each prepaid
 * card rule's amounts, sell price, validity window and enable flag; creating the table is its only
 * operation.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PrepaidCardRuleDao {
    private static PrepaidCardRuleDao instance;
    private SQLiteDatabase database;

    private PrepaidCardRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static PrepaidCardRuleDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // enable defaults to 1 when an insert omits it, and UNIQUE(uid) keeps one row per rule
        // uid.
        String sql = "CREATE TABLE IF NOT EXISTS prepaidcardrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name TEXT," +
                "cardAmount decimal(10,5)," +
                "depositAmount decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "beginDateTime TEXT," +
                "endDateTime TEXT," +
                "enable INTEGER DEFAULT 1," +
                "datetime TEXT," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
        return true;
    }
}
