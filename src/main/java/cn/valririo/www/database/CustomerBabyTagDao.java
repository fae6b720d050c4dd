/*
 * Declares the customerbabytag table through a lazily created singleton whose only operation is
 * createTable, which also refreshes the stored database handle from DatabaseHelper. Each tag row
 * carries a groupUid, an orderIndex and an enable flag, and uid is UNIQUE, so one uid maps to at
 * most one row. Because of IF NOT EXISTS, repeated createTable calls leave an existing table and
 * its data unchanged.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerBabyTagDao {
    private static CustomerBabyTagDao instance;
    private SQLiteDatabase database;

    private CustomerBabyTagDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static CustomerBabyTagDao getInstance() {
        if (instance == null)
            instance = new CustomerBabyTagDao();
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS customerbabytag (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid INTEGER,")
                .append("userId INTEGER,")
                .append("groupUid INTEGER,")
                .append("name TEXT,")
                .append("orderIndex INTEGER,")
                .append("createdUserId INTEGER,")
                .append("enable INTEGER,")
                .append("createDateTime TEXT,")
                .append("updateDateTime TEXT,")

                .append("UNIQUE(uid)")
                .append(");");

        database.execSQL(sb.toString());
        return true;
    }
}
