/*
 * Defines the link table between packages and products; the UNIQUE pair stops one product from
 * being mapped twice to the same package, and ProductPackageDao joins through packageUid and
 * productUid.
 */
package cn.valririo.www.database.productpackage

import cn.valririo.www.database.DbTable

object ProductPackageMappingDao : DbTable() {
    init {
        tableName = "productPackageMapping"
    }

    override fun createTable(): Boolean {
        var sql = "CREATE TABLE IF NOT EXISTS ${tableName} (id INTEGER PRIMARY KEY AUTOINCREMENT,"
        sql += "packageUserId INT(10) NOT NULL,"
        sql += "packageUid BIGINT NOT NULL,"
        sql += "productUid BIGINT NOT NULL,"
        sql += "datetime DATETIME DEFAULT NULL,"
        sql += "UNIQUE(packageUid, productUid)"
        sql += ");"
        database.execSQL(sql)
        return true
    }
}
