/*
 * Creates the tempParticipantStockTaking table, which holds one row per plan, participant and
 * product, plus an index on productUid, through a lazily created singleton that holds one database
 * handle.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 盘点人了执行数据项
 */
public class TempParticipantStockTakingDao {
    private static TempParticipantStockTakingDao instance = null;

    private SQLiteDatabase database;

    private TempParticipantStockTakingDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 获取TempParticipantStockTakingDao访问实例
     *
     * @return TempParticipantStockTakingDao访问实例
     */
    public static synchronized TempParticipantStockTakingDao getInstance() {
        if (instance == null) {
            instance = new TempParticipantStockTakingDao();
        }

        return instance;
    }

    /**
     * 创建盘点人了执行数据项SQL
     *
     * @return 是否创建成功
     */
    public boolean createTable() {
        // Re-reads the handle before running the DDL, so this singleton uses the current
        // DatabaseHelper.getDatabase() result.
        database = DatabaseHelper.getDatabase();
        // UNIQUE(stockTakingPlanUid, participantUid, productUid) allows one entry per product per
        // participant per plan; submitTime is fixed-width text of 19 characters.
        String sql = "CREATE TABLE IF NOT EXISTS tempParticipantStockTaking (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "stockTakingPlanUid BIGINT(19)," +
                "participantUid BIGINT(19)," +
                "baseUnitStock decimal(10,5)," +
                "submitTime CHAR(19)," +
                "productUid BIGINT(19)," +
                "takingStock decimal(10,5)," +
                "takingStockUnitUid BIGINT(19)," +
                "UNIQUE(stockTakingPlanUid,participantUid,productUid));";
        database.execSQL(sql);
        // Both statements use IF NOT EXISTS, so createTable can run again on an existing database
        // without error, but it will not alter a table or index that already exists.
        sql = "CREATE INDEX IF NOT EXISTS `tpsProductUidIdx` ON `tempParticipantStockTaking` (`productUid`);";
        database.execSQL(sql);

        return true;
    }
}
