/*
 * Defines the column names for an SQLite table of ticket records with sn, time, cashier, reversed
 * and refund flags and reverse time, and creates it. createTable takes the database handle from
 * DatabaseHelper and creates the table and then a unique index, both with IF NOT EXISTS, so a
 * second call changes nothing.
 */
package cn.valririo.www.database

object TicketSimpleInfoStockTakingTable:DbTable() {

    //自增主键
    const val ID="id";
    //小票uid
    const val UID = "uid";
    //cashierUid
    const val CASHIER_UID = "cashierUid";
    //sn
    const val SN = "sn";

    //datetime
    const val DATETIME = "datetime";
    //reversed
    const val REVERSED = "reversed";
    //refund
    const val REFUND = "refund";

    //REVERSE_TIME
    const val REVERSE_TIME = "reverseTime";

    init {
        tableName="TicketSimpleInfoForStockTaking"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()

        val createSql =
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`$ID` INTEGER PRIMARY KEY AUTOINCREMENT," +  // 自增主键列
                "`$UID` BIGINT(19) NOT NULL," +          // uid列
                "`$CASHIER_UID` BIGINT(19) NOT NULL," +
                "`$SN` VARCHAR(19) NOT NULL," +
                "`$DATETIME` DATETIME NOT NULL," +
                "`$REVERSED` TINYINT(2) DEFAULT 0," +
                "`$REFUND` TINYINT(2) DEFAULT 0," +
                "`$REVERSE_TIME` BIGINT(19) DEFAULT NULL" +
                ");"

        database.execSQL(createSql)

        // 创建唯一索引
        val createIndex1Sql =
            "CREATE UNIQUE INDEX IF NOT EXISTS idx_${tableName}_unique ON $tableName " +
                "(`$UID`,`$REVERSED`,`$REFUND`);"

        database.execSQL(createIndex1Sql)
        return true
    }
}
