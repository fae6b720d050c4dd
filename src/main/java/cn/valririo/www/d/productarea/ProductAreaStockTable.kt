/*
 * Declares the ProductAreaStock table; createTable builds it only if it does not exist yet, using
 * the name set in init.
 */
package cn.valririo.www.d.productarea

import cn.valririo.www.database.DbTable

object ProductAreaStockTable : DbTable() {

    override fun createTable(): Boolean {

        val sb = StringBuilder()
        // UNIQUE(productUid,areaUid) allows one stock row per product and area pair, while either
        // uid alone may repeat.
        sb.append("CREATE TABLE IF NOT EXISTS ")
            .append(tableName).append(" (")
            .append("`id` INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("`userId` INT(10) NOT NULL,")
            .append("`productUid` BIGINT(19) NOT NULL,")
            .append("`areaUid` BIGINT(19) NOT NULL,")
            .append("`stock` DECIMAL(11,3) NOT NULL,")
            .append("`createDatetime` DATETIME NOT NULL,")
            .append("`sysUpdateDatetime` DATETIME NOT NULL,")
            .append("UNIQUE(productUid,areaUid)")
            .append(");")
        database.execSQL(sb.toString())
        return true
    }

    init {
        tableName = "ProductAreaStock"
    }
}
