/*
 * Keeps one shared DAO object that creates the customertag table; it has no query methods.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerTagDao {
    private static CustomerTagDao instance;
    private SQLiteDatabase database;

    private CustomerTagDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerTagDao getInstance() {
        if (instance == null) {
            instance = new CustomerTagDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The unique key is the pair (userId, uid), so two users can each have a tag with the same
        // uid. groupUid defaults to NULL when a tag has no group.
        String sql = "CREATE TABLE IF NOT EXISTS customertag (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,name VARCHAR(32),orderIndex INTEGER,groupUid BIGINT(19) DEFAULT NULL,UNIQUE(userId, uid));";
        database.execSQL(sql);
        return true;
    }
}
