/*
 * Creates the separable product table, where UNIQUE(uid, productUid) allows one row per uid and
 * product. productUnitUid and createCashierUid may be null, and the other columns are required.
 */
package cn.valririo.www.database

object SeparableProductTable : DbTable() {

    init {
        tableName = "separableproduct"
    }

    override fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` INT(10) NOT NULL,`uid` BIGINT(19) NOT NULL,`productUid` BIGINT(19) NOT NULL,`productUnitUid` BIGINT(19) DEFAULT NULL,`createUserId` INT(10) NOT NULL,`createCashierUid` BIGINT(19) DEFAULT NULL,`createDatetime` DATETIME NOT NULL,`sysUpdateDatetime` DATETIME NOT NULL,UNIQUE(uid,productUid));")
        return true
    }

}
