/*
 * Stores product packages and finds the enabled packages that contain a given product.
 * findByProductUid joins productPackage to productPackageMapping on the package uid and hands the
 * SQL to queryBySql. queryBySql maps each row by column position into SyncProductPackage.
 */
package cn.valririo.www.database.productpackage

import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.valririo.www.database.DbTable

object ProductPackageDao : DbTable() {
    init {
        tableName = "productPackage"
    }

    override fun createTable(): Boolean {
        var sql = "CREATE TABLE IF NOT EXISTS ${tableName} (id INTEGER PRIMARY KEY AUTOINCREMENT,"
        sql += "userId INT(10) NOT NULL,"
        sql += "uid BIGINT NOT NULL,"
        sql += "name VARCHAR(50) NOT NULL,"
        sql += "enable SMALLINT(4) NOT NULL,"
        sql += "createdDateTime DATETIME DEFAULT NULL,"
        sql += "updatedDatetime DATETIME DEFAULT NULL"
        sql += ");"
        database.execSQL(sql)
        return true
    }

    fun findByProductUid(productUid: Long): List<SyncProductPackage> {
        var sql = "SELECT pp.* FROM ${tableName} pp"
        sql += " LEFT JOIN productPackageMapping ppm ON pp.uid=ppm.packageUid"
        // Testing ppm.productUid in WHERE drops rows where the left join found no mapping, so only
        // packages mapped to this product come back, and only those whose enable equals 1.
        sql += " WHERE ppm.productUid=$productUid"
        sql += " AND pp.enable=1"
        return queryBySql(sql)
    }

    fun queryBySql(sql: String): List<SyncProductPackage> {
        val list = ArrayList<SyncProductPackage>()
        val c = database.rawQuery(sql, null)
        if (c != null) {
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    val pp = SyncProductPackage().apply {
                        // Index 0 is id; selecting pp.* keeps the productPackage columns in create
                        // order, so indexes 1 to 6 line up with the fields.
                        userId = c.getInt(1)
                        uid = c.getLong(2)
                        name = c.getString(3)
                        enable = c.getInt(4)
                        createdDateTime = c.getString(5)
                        updatedDatetime = c.getString(6)
                    }
                    list.add(pp)
                    c.moveToNext()
                }
            }
            c.close()
        }
        return list
    }
}
