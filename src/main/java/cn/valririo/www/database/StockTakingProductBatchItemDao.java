/*
 * Defines the StockTakingProductBatchItem table for the batch lines of a direct stock take. Each
 * line is linked to a stock-taking header id and item id and records the old, new and taken stock
 * plus an operation type. This DbTable subclass sets its inherited tableName and database in the
 * constructor, and createTable refreshes the handle and creates the table if it is missing.
 */
package cn.valririo.www.database;

/**
 * 直接盘点商品批次实体
 */

public class StockTakingProductBatchItemDao extends DbTable {

    private static StockTakingProductBatchItemDao instance;

    public static synchronized StockTakingProductBatchItemDao getInstance() {
        if (instance == null) {
            instance = new StockTakingProductBatchItemDao();
        }

        return instance;
    }

    private StockTakingProductBatchItemDao() {
        tableName = "StockTakingProductBatchItem";
        database = DatabaseHelper.getDatabase();
    }

    @Override
    public boolean createTable() {
        //建表
        database = DatabaseHelper.getDatabase();
        // operateType is nullable, and SQLite treats NULLs as distinct in a UNIQUE index. Rows
        // with a NULL operateType therefore never conflict with each other, even for the same
        // product batch.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INTEGER," +

                "`stockTakingId` BIGINT(19) NOT NULL," +//直接盘点主档Id
                "`stockTakingItemId` BIGINT(19) NOT NULL," +//直接盘点明细Id

                "`productUid` BIGINT(19) NOT NULL," +//商品Uid
                "`productBatchNo` varchar(32) NOT NULL," +//批次号
                "`oldStock` decimal(11,3) NOT NULL," +//基础单位库存量（调整前）
                "`newStock` decimal(11,3) NOT NULL," +//基础单位新库存量

                "`takingStock` decimal(11,3) DEFAULT NULL," +//盘点结果（库存量）
                "`takingStockUnitUid` BIGINT(19) DEFAULT NULL," +//盘点结果(单位Uid)

                "`operateType` int(5) DEFAULT NULL," +//操作方式
                "UNIQUE(productUid, productBatchNo, operateType)" +
                ");");
        return true;
    }
}
