/*
 * Creates an SQLite table of batch numbers and batch stock costs per ticket and product, with an
 * auto-increment id. createTable first reassigns the inherited database handle from DatabaseHelper
 * and then runs the CREATE statement, which does nothing if the table already exists.
 */
package cn.valririo.www.database

object TicketItemBatchStockTakingTable:DbTable() {
    init {
        tableName="TicketItemBatchForStockTaking"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()

        val createSql =
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +  // 自增主键列
                    "`batchStockCost` DECIMAL(10,5) NOT NULL," +
                    "`batchNo` VARCHAR(32) NOT NULL," +
                    "`ticketUid` BIGINT(19) NOT NULL," +
                    "`productUid` BIGINT(19) NOT NULL" +
                    ");"

        database.execSQL(createSql)
        return true
    }
}
