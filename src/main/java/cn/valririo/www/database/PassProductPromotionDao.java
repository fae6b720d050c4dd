/*
 * Creates the passProductPromotion table, which links a pass product uid to a product uid with one
 * row per unique uid. The singleton keeps a database handle that createTable fetches again.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PassProductPromotionDao {
    private static PassProductPromotionDao instance;
    private SQLiteDatabase database;

    private PassProductPromotionDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PassProductPromotionDao getInstance() {
        if (instance == null) {
            instance = new PassProductPromotionDao();
        }

        return instance;
    }

    public void createTable() {
        database = DatabaseHelper.getDatabase();

        // Unlike in passproduct, the link columns default to 0 rather than NULL, and IF NOT EXISTS
        // leaves an existing table unchanged.
        String sql = "CREATE TABLE IF NOT EXISTS passProductPromotion (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INT(19) DEFAULT 0," +
                "userId INTEGER DEFAULT 0," +
                "passProductUid INT(19) DEFAULT 0," +
                "createUserId INTEGER DEFAULT 0," +
                "productUid INT(19) DEFAULT 0," +
                "enable TINYINT(2) DEFAULT 1," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
    }
}
