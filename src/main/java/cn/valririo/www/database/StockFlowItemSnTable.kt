/*
 * Defines the column names and the CREATE statement for an SQLite table of SN records. Each record
 * is tied to a stock flow, one of its items and a product, and has an operate type, an enabled
 * state and three optional timestamps. Callers use the constants to name columns, and createTable
 * must run before any read or write.
 */
package cn.valririo.www.database

object StockFlowItemSnTable: DbTable() {
    /**
     * id
     */
    const val ID = "id"

    const val USER_ID = "userId"
    /**
     * 关联单据
     */
    const val STOCK_FLOW = "stockFlowId"

    /**
     * 关联明细
     */
    const val STOCK_FLOW_ITEM = "stockFlowItemId"

    /**
     * 关联商品
     */
    const val PRODUCT = "productUid"

    /**
     * SN
     */
    const val SN = "SN"

    /**
     * 操作类型
     */
    const val OPERATE_TYPE = "operateType"

    /**
     * 确认状态
     */
    const val ENABLED = "enabled"

    /**
     * 创建时间
     */
    const val CREATE_DATE_TIME = "createdDateTime"

    /**
     * 确认时间
     */
    const val CONFIREM_DATE_TIME = "confirmDateTime"

    /**
     * 拒绝更新时间
     */
    const val REFUSE_DATE_TIME = "refuseDateTime"

    init {
        tableName = "stockFlowItemSN"
    }

    override fun createTable(): Boolean {
        // The primary key is written as the literal id, which equals ID, and IF NOT EXISTS leaves
        // an existing table unchanged on repeated calls.
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$USER_ID INT(10) NOT NULL," +
                "$STOCK_FLOW INT(10) NOT NULL," +
                "$STOCK_FLOW_ITEM INT(10) NOT NULL," +
                "$PRODUCT BIGINT(19) NOT NULL," +
                "$SN VARCHAR(32) NOT NULL," +
                "$OPERATE_TYPE SMALLINT(4) NOT NULL," +
                "$ENABLED SMALLINT(4) NOT NULL," +
                "$CREATE_DATE_TIME DATETIME DEFAULT NULL," +
                "$CONFIREM_DATE_TIME DATETIME DEFAULT NULL," +
                "$REFUSE_DATE_TIME DATETIME DEFAULT NULL);")
        return true
    }
}
