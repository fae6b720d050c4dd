/*
 * Creates the tempSummaryStockTakingAdjust table, a per-product summary of stock-taking
 * adjustments, through a lazily created singleton that holds one database handle.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class TempSummaryStockTakingAdjustDao {
    private static TempSummaryStockTakingAdjustDao instance = null;

    private SQLiteDatabase database;

    private TempSummaryStockTakingAdjustDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 获取TempSummaryStockTakingAdjustDao访问实例
     *
     * @return TempSummaryStockTakingAdjustDao访问实例
     */
    public static synchronized TempSummaryStockTakingAdjustDao getInstance() {
        if (instance == null) {
            instance = new TempSummaryStockTakingAdjustDao();
        }

        return instance;
    }

    /**
     * 创建盘点调整的汇总SQL
     *
     * @return 是否创建成功
     */
    public boolean createTable() {
        // Re-reads the handle before running the DDL, so this singleton uses the current
        // DatabaseHelper.getDatabase() result.
        database = DatabaseHelper.getDatabase();
        // _id is the autoincrement key, so id is a plain integer column. UNIQUE(productUid) keeps
        // one summary row per product whatever its stockTakingId. Unlike tempSummaryStockTaking,
        // this table also has adjustType and baseUnitStockSummary.
        String sql = "CREATE TABLE IF NOT EXISTS tempSummaryStockTakingAdjust (" +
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
                "adjustType TINYINT(8)," +
                "baseUnitStockSummary decimal(10,5)," +
                "UNIQUE(productUid));";
        database.execSQL(sql);

        return true;
    }
}
