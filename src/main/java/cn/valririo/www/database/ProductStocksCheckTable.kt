/*
 * Creates the stock check table after first reassigning the inherited database from
 * DatabaseHelper.getDatabase(). SQLite treats NULLs as distinct in unique indexes, so rows with a
 * null planUid can repeat a productUid.
 */
package cn.valririo.www.database

object ProductStocksCheckTable : DbTable() {
    init {
        tableName = "productStocksCheck"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()

        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,stock DECIMAL(10,5),planUid BIGINT(19) DEFAULT NULL);")

        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_${tableName}_unique ON $tableName (productUid, planUid);")

        return true
    }
}
