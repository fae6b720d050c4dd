/*
 * Creates the traceability code table. code is required, and with no unique constraint the same
 * code can be stored for a product more than once.
 */
package cn.valririo.www.database

object ProductTraceAbilityCodeTable : DbTable() {
    init {
        tableName = "productTraceAbilityCode"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            productUid INTEGER, 
            code VARCHAR NOT NULL,
            state SMALLINT(2),
            createDateTime DATETIME DEFAULT NULL,
            sysUpdateTime DATETIME DEFAULT NULL
            );
        """.trimMargin()
        )
        return true
    }
}
