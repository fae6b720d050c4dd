/*
 * Defines the StockTakingPlanProductBatchStockItem table for per-batch stock-taking results within
 * a plan. To the shared plan, participant, product and batch columns it adds the adjustment type,
 * the stock before and after adjustment, the expected post-adjustment stock and an update time. As
 * a DbTable subclass, its constructor fixes the inherited tableName and database. createTable
 * refreshes the handle before creating the table if it is absent.
 */
package cn.valririo.www.database;

/**
 * 批次盘点结果实体
 */

public class StockTakingPlanProductBatchStockItemDao extends DbTable {

    private static StockTakingPlanProductBatchStockItemDao instance;

    public static synchronized StockTakingPlanProductBatchStockItemDao getInstance() {
        if (instance == null) {
            instance = new StockTakingPlanProductBatchStockItemDao();
        }

        return instance;
    }

    private StockTakingPlanProductBatchStockItemDao() {
        tableName = "StockTakingPlanProductBatchStockItem";
        database = DatabaseHelper.getDatabase();
    }

    @Override
    public boolean createTable() {
        //建表
        database = DatabaseHelper.getDatabase();
        // The four-column UNIQUE key records each product batch once per plan and participant
        // pair, so two participants counting one batch in the same plan produce two rows.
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


                "`adjustType` INT(10) DEFAULT NULL," +//调整类型
                "`oldStock` decimal(11,3) DEFAULT NULL," +//库存调整前库存
                "`newStock` decimal(11,3) DEFAULT NULL," +//库存调整后库存
                "`preNewStock` decimal(11,3) DEFAULT NULL," +//期望调整后库存


                "`updatedDatetime` CHAR(19) DEFAULT NULL," +//更新时间

                "UNIQUE(stockTakingPlanUid, participantUid, productUid, productBatchNo)" +
                ");");
        return true;
    }
}
