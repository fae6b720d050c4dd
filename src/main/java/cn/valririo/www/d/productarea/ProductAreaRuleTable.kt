/*
 * Declares the ProductAreaRule table; createTable issues one CREATE TABLE IF NOT EXISTS, so later
 * calls leave an existing table as it is.
 */
package cn.valririo.www.d.productarea

import cn.valririo.www.database.DbTable

object ProductAreaRuleTable : DbTable() {

    override fun createTable(): Boolean {

        val sb = StringBuilder()
        // UNIQUE(uid) makes an insert with an already stored uid fail.
        sb.append("CREATE TABLE IF NOT EXISTS ")
            .append(tableName).append(" (")
            .append("`id` INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("`userId` INT(10) NOT NULL,")
            .append("`uid` BIGINT(19) NOT NULL,")
            .append("`areaName` VARCHAR(64) NOT NULL,")
            .append("`isSale` SMALLINT(4) NOT NULL,")
            .append("`createDatetime` DATETIME NOT NULL,")
            .append("`sysUpdateDatetime` DATETIME NOT NULL,")
            .append("`enable` SMALLINT(4) NOT NULL ,")
            .append("UNIQUE(uid)")
            .append(");")
        database.execSQL(sb.toString())
        // Nothing is checked; true comes back whenever execSQL returns.
        return true
    }

    init {
        tableName = "ProductAreaRule"
    }
}
