/*
 * Creates the productSpecificationAttribute table, which holds named attributes under a
 * specification uid, through a lazily created shared instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSpecificationAttributeTable
{

    private static ProductSpecificationAttributeTable instance;

    public static synchronized ProductSpecificationAttributeTable getInstance() {
        if (instance == null) {
            instance = new ProductSpecificationAttributeTable();
        }

        return instance;
    }

    private ProductSpecificationAttributeTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(specificationUid, uid, name) rejects only a full match of all three, e.g. the
        // name "red" may repeat under another specification but not twice with the same
        // specificationUid and uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS productSpecificationAttribute ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER unsigned NOT NULL,"
                + "specificationUid bigint(19) NOT NULL,"
                + "uid bigint(19) NOT NULL,"
                + "name varchar(50) not null,"
                + "createdDateTime datetime not null,"
                + "UNIQUE(specificationUid,uid,name)"
                + ");");

        return true;
    }
}
