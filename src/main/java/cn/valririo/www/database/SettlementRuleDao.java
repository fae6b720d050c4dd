/*
 * Holds a lazily created, synchronized singleton that defines the settlementrule table, one row
 * per uid.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SettlementRuleDao {
    private static SettlementRuleDao instance = null;
    private SQLiteDatabase database = DatabaseHelper.getDatabase();// MODIFY_DATABASE

    private SettlementRuleDao(){
    }
    /**
     * 获取单例对象
     */
    public static synchronized SettlementRuleDao getInstance(){
        if (instance == null){
            instance = new SettlementRuleDao();
        }
        return instance;
    }

    public boolean createTable(){
        String createTableSql;
        // Fetches the database again so the table is created in the handle DatabaseHelper returns
        // at this call, not the one captured at construction.
        database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

        // UNIQUE(uid) makes a repeated uid fail to insert; AUTOINCREMENT generates id.
        createTableSql = "CREATE TABLE IF NOT EXISTS settlementrule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "discountName VARCHAR(255),"
                + "discountType VARCHAR(255),"
                + "forUserId INTEGER,"
                + "UNIQUE(uid));";

        database.execSQL(createTableSql);
        return true;
    }


}
