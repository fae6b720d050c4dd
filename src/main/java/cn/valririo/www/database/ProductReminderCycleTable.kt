/*
 * Stores reminder cycle rules and reads them back as SyncProductReminderCycle objects. Both
 * queryWhere and queryByProductUid pass their cursor to readCycles, which reads columns by
 * position, so both readers depend on the column order in createTable. queryByProductUid reaches
 * products through the productreminderproduct link table.
 */
package cn.valririo.www.database

import android.database.Cursor
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle
import cn.valririo.www.util.DateUtil

object ProductReminderCycleTable : DbTable() {
    init {
        tableName = "productremindercycle"
    }

    /**
     * execSQL returns nothing here, so let { true } supplies the Boolean that createTable has to
     * return.
     */
    override fun createTable(): Boolean =
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `productReminderUserId` INT(10) NOT NULL,
                `productReminderUid` BIGINT(19) NOT NULL,
                `cycleNo` INT(10) NOT NULL,
                `cycleDays` INT(10) NOT NULL,
                `smsNotice` SMALLINT(4) NOT NULL,
                `smsContent` VARCHAR(1024) NULL DEFAULT NULL,
                `wxNotice` SMALLINT(4) NOT NULL,
                `wxContent` VARCHAR(1024) NULL DEFAULT NULL,
                `createDatetime` DATETIME NOT NULL,
                `sysUpdateTime` DATETIME NOT NULL,
                 UNIQUE(`id`));
            """.trimMargin()
        ).let { true }

    /**
     * 执行查询
     *
     * @param selection 查询条件
     * @param selectArgs 条件占位符
     */
    fun queryWhere(selection: String?, selectArgs: Array<String>?): List<SyncProductReminderCycle> {
        // A null projection selects every column in table order, and readCycles reads them by
        // index in that order.
        return database.query(tableName, null, selection, selectArgs, null, null, null).readCycles()
    }

    /**
     * A null cursor yields an empty list. Columns are read by index 0 to 10 in createTable order,
     * so adding or reordering a column means changing these indexes. The cursor is closed after
     * reading, even when it has no rows.
     */
    private fun Cursor?.readCycles(): List<SyncProductReminderCycle> {
        val result = mutableListOf<SyncProductReminderCycle>()
        this?.run {
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    val id = getInt(0)
                    val productReminderUserId = getInt(1)
                    val productReminderUid = getLong(2)
                    val cycleNo = getInt(3)
                    val cycleDays = getInt(4)
                    val smsNotice = getInt(5)
                    val smsContent = getString(6)
                    val wxNotice = getInt(7)
                    val wxContent = getString(8)
                    val createDatetime = getString(9)
                    val sysUpdateTime = getString(10)

                    val cycle = SyncProductReminderCycle()
                    cycle.id = id
                    cycle.productReminderUserId = productReminderUserId
                    cycle.productReminderUid = productReminderUid
                    cycle.cycleNo = cycleNo
                    cycle.cycleDays = cycleDays
                    cycle.smsNotice = smsNotice
                    cycle.smsContent = smsContent
                    cycle.wxNotice = wxNotice
                    cycle.wxContent = wxContent
                    // The date columns come back as text and are turned into date-times through
                    // DateUtil.toDateTime.
                    cycle.createDatetime = DateUtil.toDateTime(createDatetime)
                    cycle.sysUpdateTime = DateUtil.toDateTime(sysUpdateTime)

                    result.add(cycle)
                    moveToNext()
                }
            }
            close()
        }
        return result
    }

    /**
     * 查询产品所有的提醒周期规则
     *
     * @param productUid 产品uid
     */
    fun queryByProductUid(productUid: Long): List<SyncProductReminderCycle> {
        // The query finds every reminder uid linked to the product and returns all cycles of those
        // reminders. For example, if productUid 42 is linked to reminders 7 and 9, the cycles with
        // productReminderUid 7 or 9 are returned. A reminder linked twice still yields each cycle
        // once, because IN only tests membership.
        val cycleSql = """SELECT * from $tableName WHERE productReminderUid IN 
            (SELECT productReminderUid FROM productreminderproduct WHERE `productUid`=$productUid)
        """.trimIndent()
        val cursor = database.rawQuery(cycleSql, null)
        return cursor.readCycles()
    }
}
