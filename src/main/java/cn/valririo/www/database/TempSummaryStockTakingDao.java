/*
 * Creates the tempSummaryStockTaking table, a per-product stock-taking summary, through a lazily
 * created singleton that holds one database handle.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class TempSummaryStockTakingDao {
    private static TempSummaryStockTakingDao instance = null;

    private SQLiteDatabase database;

    private TempSummaryStockTakingDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 获取TempSummaryStockTakingDao访问实例
     *
     * @return TempSummaryStockTakingDao访问实例
     */
    public static synchronized TempSummaryStockTakingDao getInstance() {
        if (instance == null) {
            instance = new TempSummaryStockTakingDao();
        }

        return instance;
    }

    /**
     * 创建盘点的汇总SQL
     *
     * @return 是否创建成功
     */
    public boolean createTable() {
        // Re-reads the handle before running the DDL, so this singleton uses the current
        // DatabaseHelper.getDatabase() result.
        database = DatabaseHelper.getDatabase();
        // _id is the autoincrement key and id is a plain integer column. UNIQUE(productUid) keeps
        // one row per product whatever its stockTakingId or userId.
        String sql = "CREATE TABLE IF NOT EXISTS tempSummaryStockTaking (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER," +
                "userId INTEGER," +
                "stockTakingId INTEGER," +
                "productUid BIGINT(19)," +
                "oldStock decimal(10,5)," +
                "newStock decimal(10,5)," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "losePrice decimal(10,5)," +
                "takingStock decimal(10,5)," +
                "takingStockUnitUid BIGINT(19)," +
                "UNIQUE(productUid));";
        database.execSQL(sql);

        return true;
    }
}
