/*
 * Links reminders to products: each row ties a reminder, given by its user id and uid, to one
 * productUid. ProductReminderCycleTable.queryByProductUid reads this table to find a product's
 * reminders.
 */
package cn.valririo.www.database

object ProductReminderProductTable : DbTable() {
    init {
        tableName = "productreminderproduct"
    }

    override fun createTable(): Boolean =
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `productReminderUserId` INT(10) NOT NULL,
                `productReminderUid` BIGINT(19) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                 UNIQUE(`productReminderUserId`, `productReminderUid`, `productUid`));
            """.trimMargin()
        ).let { true }
}
