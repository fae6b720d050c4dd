/*
 * Declares the customerbabytaggroup table through a lazily created singleton whose only operation
 * is createTable, which also refreshes the stored database handle. Each group row holds a name,
 * groupType, isRequired flag, orderIndex and enable flag, and uid is UNIQUE. Because the statement
 * uses IF NOT EXISTS, calling createTable again on an existing table changes neither its columns
 * nor its data.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerBabyTagGroupDao {
    private static CustomerBabyTagGroupDao instance;
    private SQLiteDatabase database;

    private CustomerBabyTagGroupDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static CustomerBabyTagGroupDao getInstance() {
        if (instance == null)
            instance = new CustomerBabyTagGroupDao();

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS customerbabytaggroup (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid INTEGER,")
                .append("userId INTEGER,")
                .append("name TEXT,")
                .append("groupType INTEGER,")
                .append("isRequired INTEGER,")
                .append("orderIndex INTEGER,")
                .append("enable INTEGER,")
                .append("createDateTime TEXT,")
                .append("updateDateTime TEXT,")

                .append("UNIQUE(uid)")
                .append(");");

        database.execSQL(sb.toString());
        return true;
    }
}
