/*
 * Creates the separable product item table, linking a productUid to a subProductUid with an
 * optional unit uid. calcCost and both timestamps are required, and no uniqueness is enforced.
 */
package cn.valririo.www.database

object SeparableProductItemTable : DbTable() {

    init {
        tableName = "separableproductitem"
    }

    override fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`separateUserId` INT(10) NOT NULL,`productUid` BIGINT(19) NOT NULL,`subProductUid` BIGINT(19) NOT NULL,`subProductUnitUid` BIGINT(19) DEFAULT NULL,`calcCost` INT(4) NOT NULL,`createDatetime` DATETIME NOT NULL,`sysUpdateDatetime` DATETIME NOT NULL);")
        return true
    }

}
