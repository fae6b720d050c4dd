/*
 * Creates the productSpecification table of named specifications per uid through a lazily created
 * shared instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSpecificationTable
{

    private static ProductSpecificationTable instance;

    public static synchronized ProductSpecificationTable getInstance() {
        if (instance == null) {
            instance = new ProductSpecificationTable();
        }

        return instance;
    }

    private ProductSpecificationTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // An insert that omits name gets the fixed default label, and UNIQUE(uid, name) then
        // allows one such default row per uid; createdDateTime must be supplied because it is NOT
        // NULL with no default.
        database.execSQL("CREATE TABLE IF NOT EXISTS productSpecification ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER unsigned NOT NULL,"
                + "uid bigint(19) NOT NULL,"
                + "name varchar(50) not null default '默认规格',"
                + "createdDateTime datetime not null,"
                + "UNIQUE(uid,name)"
                + ");");

        return true;
    }
}
