/*
 * Holds the selectable options of a product package, each pointing at a product by
 * optionProductUid. queryList reads rows sorted by orderIndex and fills SdkProductPackageOption by
 * column position. It then looks up each option's product through the ProductDao singleton and
 * attaches it.
 */
package cn.valririo.www.database.productpackage

import cn.valririo.www.database.DbTable
import cn.valririo.www.database.ProductDao
import cn.valririo.www.vo.SdkProductPackageOption

object ProductPackageOptionDao : DbTable() {
    init {
        tableName = "productPackageOption"
    }

    override fun createTable(): Boolean {
        var sql = "CREATE TABLE IF NOT EXISTS ${tableName} (id INTEGER PRIMARY KEY AUTOINCREMENT,"
        sql += "packageUserId INT(10) NOT NULL,"
        sql += "packageUid BIGINT NOT NULL,"
        sql += "optionName VARCHAR(50) NOT NULL,"
        // orderIndex may be NULL; queryList sorts on it ascending, and SQLite places NULLs first
        // in that order.
        sql += "orderIndex SMALLINT(4) DEFAULT NULL,"
        sql += "optionProductUid BIGINT NOT NULL,"
        sql += "createdDateTime DATETIME DEFAULT NULL,"
        sql += "updatedDatetime DATETIME DEFAULT NULL"
        sql += ");"
        database.execSQL(sql)
        return true
    }

    fun queryList(selection: String?, selectionArgs: Array<String>?): List<SdkProductPackageOption> {
        val list = ArrayList<SdkProductPackageOption>()
        // The trailing null is the limit, so every matching row is read.
        val c = database.query(tableName, null, selection, selectionArgs, null, null, "orderIndex ASC", null)
        if (c != null) {
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    val option = SdkProductPackageOption().apply {
                        packageUserId = c.getInt(1)
                        packageUid = c.getLong(2)
                        optionName = c.getString(3)
                        orderIndex = c.getInt(4)
                        optionProductUid = c.getLong(5)
                        createdDatetime = c.getString(6)
                        updatedDatetime = c.getString(7)
                    }
                    // Options whose product no longer exists are skipped
                    val product = ProductDao.getInstance().findByUid(option.optionProductUid)
                    if (product != null) {
                        option.optionProduct = product
                        list.add(option)
                    }
                    c.moveToNext()
                }
            }
            c.close()
        }
        return list
    }
}
