/*
 * Creates a table pairing a queueName with a tableName and an optional memberUid; nothing prevents
 * duplicate rows.
 */
package cn.valririo.www.database

object QueueEmptyTable : DbTable() {

    init {
        tableName = "queueEmptyTable"
    }

    override fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`queueName` VARCHAR(128) NOT NULL,`tableName` VARCHAR(128) NOT NULL,`memberUid` INTEGER DEFAULT NULL);")
        return true
    }

}
