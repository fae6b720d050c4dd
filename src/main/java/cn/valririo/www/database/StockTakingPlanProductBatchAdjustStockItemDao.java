/*
 * Defines the StockTakingPlanProductBatchAdjustStockItem table, which holds per-batch stock
 * adjustment lines of a stock-taking plan: plan and participant uids, product uid, batch number,
 * base-unit stock, and the taken stock with its unit. The class extends DbTable, and its private
 * constructor sets the inherited tableName and database that createTable uses.
 */
package cn.valririo.www.database;

/**
 * 批次盘点调整库存明细
 */

public class StockTakingPlanProductBatchAdjustStockItemDao extends DbTable {

    private static StockTakingPlanProductBatchAdjustStockItemDao instance;

    public static synchronized StockTakingPlanProductBatchAdjustStockItemDao getInstance() {
        if (instance == null) {
            instance = new StockTakingPlanProductBatchAdjustStockItemDao();
        }

        return instance;
    }

    private StockTakingPlanProductBatchAdjustStockItemDao() {
        tableName = "StockTakingPlanProductBatchAdjustStockItem";
        database = DatabaseHelper.getDatabase();
    }

    @Override
    public boolean createTable() {
        //建表
        database = DatabaseHelper.getDatabase();
        // UNIQUE(productUid, productBatchNo) allows one row per product batch across all plans and
        // participants, unlike the batch stock item table, whose key also includes the plan and
        // participant.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INTEGER," +
                "`stockTakingPlanUid` BIGINT(19) NOT NULL," +//盘点计划UId
                "`participantUid` BIGINT(19) NOT NULL," +//盘点计划参与人UId
                "`productUid` BIGINT(19) NOT NULL," +//商品Uid
                "`productBatchNo` varchar(32) NOT NULL," +//批次号
                "`baseUnitStock` decimal(11,3) NOT NULL," +//基础单位库存量
                "`takingStock` decimal(11,3) DEFAULT NULL," +//盘点结果（库存量）
                "`takingStockUnitUid` BIGINT(19) DEFAULT NULL," +//盘点结果(单位Uid)

                "`submitTime` DATETIME DEFAULT NULL," +//提交时间

                "UNIQUE(productUid, productBatchNo)" +
                ");");
        return true;
    }
}
