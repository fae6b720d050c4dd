/*
 * Creates the producttaggroup table, one group per uid with a name, type and order index, through
 * a lazily created shared instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductTagGroupTable
{

    private static ProductTagGroupTable instance;

    public static synchronized ProductTagGroupTable getInstance() {
        if (instance == null) {
            instance = new ProductTagGroupTable();
        }

        return instance;
    }

    private ProductTagGroupTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // IF NOT EXISTS allows the call on every start and leaves an existing table untouched;
        // UNIQUE(uid) keeps one row per group.
        database.execSQL("CREATE TABLE IF NOT EXISTS producttaggroup ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "name VARCHAR(32),"
                + "groupType INTEGER,"
                + "orderIndex INTEGER,"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }
}
