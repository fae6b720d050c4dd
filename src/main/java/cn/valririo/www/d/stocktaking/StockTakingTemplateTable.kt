/*
 * Declares the stockTakingTemplate table and a uid index, both created with IF NOT EXISTS so
 * createTable can run again without error.
 */
package cn.valririo.www.d.stocktaking

import cn.valririo.www.database.DbTable

object StockTakingTemplateTable : DbTable() {

    override fun createTable(): Boolean {

        val sb = StringBuilder()
        // id is neither primary key nor autoincrement here, so each insert must supply its own id
        // value.
        sb.append("CREATE TABLE IF NOT EXISTS ")
            .append(tableName).append(" (")
            .append("`id` INTEGER NOT NULL,")
            .append("`userId` INT(10) NOT NULL,")
            .append("`uid` BIGINT(19) NOT NULL,")
            .append("`name` VARCHAR(50) NOT NULL,")
            .append("`enable` SMALLINT(4) NOT NULL,")
            .append("`productOrderBy` VARCHAR(50) NULL DEFAULT NULL,")
            .append("`createdDatetime` DATETIME NOT NULL,")
            .append("`sysUpdateDatetime` DATETIME NOT NULL")
            .append(");")
        database.execSQL(sb.toString())
        // The index is named by appending UidIdx to the table name and is not unique, so duplicate
        // uids are accepted.
        database.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "UidIdx" + " ON " + tableName + " (uid);")
        return true
    }

    init {
        tableName = "stockTakingTemplate"
    }
}
