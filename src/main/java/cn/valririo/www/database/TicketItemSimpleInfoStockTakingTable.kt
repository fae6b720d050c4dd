/*
 * Defines the column names for an SQLite table of ticket items, each holding a product uid and a
 * decimal quantity under a ticket uid, and creates that table. createTable takes its database
 * handle from DatabaseHelper and builds its SQL from the same constants callers use, so renaming a
 * constant changes the column only in tables created afterwards.
 */
package cn.valririo.www.database

object TicketItemSimpleInfoStockTakingTable:DbTable() {
    //自增主键
    const val ID = "id";

    //PRODUCTUID
    const val PRODUCT_UID = "productUid";

    //数量
    const val QUANTITY = "quantity";

    //小票uid
    const val TICKET_UID = "ticketUid";

    init {
        tableName="TicketItemSimpleInfoForStockTaking"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()

        val createSql =
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`$ID` INTEGER PRIMARY KEY AUTOINCREMENT," +  // 自增主键列
                "`$PRODUCT_UID` BIGINT(19) NOT NULL," +          // PRODUCTUID列
                "`$QUANTITY` DECIMAL(10,5) NOT NULL," +      // 数量列
                "`$TICKET_UID` BIGINT(19) NOT NULL" +
            ");"

        database.execSQL(createSql)
        return true
    }
}
