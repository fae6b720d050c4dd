/*
 * Creates an SQLite table of operation reasons per user, each with detail text, a type, an enable
 * flag that defaults to 1, and an optional uid and update time.
 */
package cn.valririo.www.database

object UserOperationReasonTable : DbTable() {
    init {
        tableName = "userOperationReason"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            uid INTEGER, 
            detail VARCHAR NOT NULL,
            enable SMALLINT(2) NOT NULL DEFAULT '1',
            type SMALLINT(4) NOT NULL,
            updateDatetime DATETIME DEFAULT NULL
            );
        """.trimIndent()
        )
        return true
    }
}
