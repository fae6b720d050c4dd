/*
 * Creates the productspuimage table of image paths per SPU, with a cover flag and display order,
 * through a lazily created shared instance.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSpuImageTable
{

    private static ProductSpuImageTable instance;

    public static synchronized ProductSpuImageTable getInstance() {
        if (instance == null) {
            instance = new ProductSpuImageTable();
        }

        return instance;
    }

    private ProductSpuImageTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        // Reads the handle from DatabaseHelper again so the table is created on the database the
        // helper returns now.
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) keeps one row per image uid, while an SPU can own many rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS productspuimage ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "spu TEXT,"
                + "isCover INTEGER,"
                + "path TEXT,"
                + "orderIndex INTEGER,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "UNIQUE(uid)"
                + ");");

        return false;
    }
}
