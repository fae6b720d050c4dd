/*
 * Declares the tempParticipantBatchStockItem table, which holds stock-taking entries per product
 * batch for each participant of a plan, and exposes it through a lazily created singleton. Unlike
 * the other stock-taking DAOs in this package, it extends DbTable: its constructor sets the
 * inherited tableName and database fields, and it overrides createTable.
 */
package cn.valririo.www.database;

public class TempParticipantBatchStockItemDao extends DbTable {

    private static TempParticipantBatchStockItemDao instance = null;

    /**
     * 获取TempParticipantBatchStockItemDao访问实例
     *
     * @return TempParticipantBatchStockItemDao访问实例
     */
    public static synchronized TempParticipantBatchStockItemDao getInstance() {
        if (instance == null) {
            instance = new TempParticipantBatchStockItemDao();
        }

        return instance;
    }

    private TempParticipantBatchStockItemDao() {
        // createTable builds its CREATE statement from tableName, so this field must be set before
        // that call.
        this.tableName = "tempParticipantBatchStockItem";
        this.database = DatabaseHelper.getDatabase();
    }

    /**
     * 创建盘点人了执行数据项SQL
     *
     * @return 是否创建成功
     */
    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The UNIQUE key on plan, participant, product and batch number allows one row per batch
        // of a product per participant and plan. The first five data columns are NOT NULL, while
        // the counted and adjusted stock columns may stay NULL until they are filled.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INTEGER," +
                "`stockTakingPlanUid` BIGINT(19) NOT NULL," +
                "`participantUid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`productBatchNo` varchar(32) NOT NULL," +
                "`baseUnitStock` decimal(11,3) NOT NULL," +
                "`takingStock` decimal(11,3) DEFAULT NULL," +
                "`takingStockUnitUid` BIGINT(19) DEFAULT NULL," +
                "`submitTime` DATETIME DEFAULT NULL," +
                "`adjustType` INT(10) DEFAULT NULL," +
                "`oldStock` decimal(11,3) DEFAULT NULL," +
                "`newStock` decimal(11,3) DEFAULT NULL," +
                "`preNewStock` decimal(11,3) DEFAULT NULL," +
                "UNIQUE(stockTakingPlanUid, participantUid, productUid, productBatchNo));";
        database.execSQL(sql);

        return true;
    }
}
