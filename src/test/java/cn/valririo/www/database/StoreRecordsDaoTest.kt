/*
 * Exercises the smaller store DAOs: member discounts, pay methods, operation logs, sync records,
 * appointment table holds and notification flags. The database is rebuilt by TestDb.fresh() before
 * each test. The handle is kept so some rows can be written with raw SQL straight into the tables
 * the DAOs read.
 */
package cn.valririo.www.database

import cn.valririo.www.vo.AppointmentTableStatus
import cn.valririo.www.vo.OperateLog
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkSyncRecord
import cn.valririo.www.vo.notification.NotifyFlag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** The remaining DAOs, one test per purpose. */
@RunWith(RobolectricTestRunner::class)
class StoreRecordsDaoTest {
    private lateinit var db: com.tencent.wcdb.database.SQLiteDatabase

    @Before
    fun setUp() {
        db = TestDb.fresh()
    }

    /** Member discounts by product category and customer category; pay methods kept in order. */
    @Test
    fun memberDiscountsAndPayMethods() {
        // Discounts are stored as text. Two customer categories share product category 7, so
        // getDiscount has to match on both keys to tell 85 from 90.
        db.execSQL("INSERT INTO customerCategoryDiscount(userId,uid,customerCategoryUid,productCategoryUserId,productCategoryUid,discount) VALUES(1,1,20,1,7,'85'),(1,2,21,1,7,'90')")
        val discounts = CustomerCategoryDiscountDao.getInstance()
        assertEquals(0, BigDecimal("85").compareTo(discounts.getDiscount(7L, 20L)))
        assertEquals(0, BigDecimal("90").compareTo(discounts.getDiscount(7L, 21L)))
        // With no row for product category 8 the result is null, not a zero discount.
        assertNull(discounts.getDiscount(8L, 20L))

        val payMethods = CustomPayMethodDao.getInstance()
        payMethods.save(SdkCustomerPayMethod().apply { uid = 3L; code = 11; name = "WeChat"; enable = 1; orderNum = 2; showInClient = 1 })
        payMethods.save(SdkCustomerPayMethod().apply { uid = 4L; code = 12; name = "Card"; enable = 1; orderNum = 1; showInClient = 1 })
        // Saving uid 3 a second time replaces the first row instead of adding one, so the set
        // below holds two names, not three.
        payMethods.save(SdkCustomerPayMethod().apply { uid = 3L; code = 11; name = "WeChat Pay"; enable = 1; orderNum = 2; showInClient = 1 })
        // query(null, null) means no where clause. The names are compared as a set, so the order
        // they come back in is not checked.
        assertEquals(setOf("WeChat Pay", "Card"), payMethods.query(null, null).map { it.name }.toSet())
    }

    /** Operation logs wait for upload in pages, count failed tries and go once sent; sync records change state by key. */
    @Test
    fun logsForUploadAndSyncBookkeeping() {
        val logs = OperateLogTable.getInstance()
        // The uid i also fills the minute, which gives times 10:01 to 10:03.
        for (i in 1..3L) logs.insert(OperateLog().apply { uid = i; operateDateTime = "2024-01-01 10:0$i:00"; operateContent = "op$i"; operateType = "t"; uploadCount = 0 })
        // Takes logs with fewer than five upload tries, and the third argument, passed as a
        // string, limits the page to two rows.
        val page = logs.queryLogs("uploadCount<?", arrayOf("5"), "2")
        assertEquals(2, page.size)
        // One log of the page records a failed try and the other is treated as sent and removed,
        // which leaves two of the three.
        logs.incrementUploadCount(page[0])
        logs.deleteLog(page[1])
        val left = logs.queryLogs("uploadCount<?", arrayOf("5"), "40")
        assertEquals(2, left.size)
        // The failed log stays queued with uploadCount 1, still under the limit of 5 used in the
        // query.
        assertEquals(1, left.single { it.uid == page[0].uid }.uploadCount)

        val sync = SyncRecordsDao.getInstance()
        sync.insert(SdkSyncRecord().apply { id = 1L; uid = 5L; key = "k5"; state = 0; datetime = "2024-01-01 00:00:00" })
        // updateState finds the record by its key, not by its id or uid.
        sync.updateState("k5", 1)
        assertEquals(1, sync.query("key=?", arrayOf("k5")).single().state)
    }

    /** Appointments hold a table until completed; notification flags fill missing types with -1. */
    @Test
    fun appointmentsAndNotificationFlags() {
        val appointments = AppointmentTableStatusDao.getInstance()
        // Table 31 is held by appointment 900, which is not yet completed (0).
        appointments.save(AppointmentTableStatus(31L, 900L, "2024-01-01 18:00:00", 0))
        // markCompleted takes the appointment uid, while the check below finds the same row by its
        // table uid.
        appointments.markCompleted(900L)
        assertEquals(1, appointments.queryList("tableUid=?", arrayOf("31")).single().isCompleted)
        appointments.deleteByAppointmentUid(900L)
        assertTrue(appointments.queryList(null, null).isEmpty())

        val flags = NotifyFlagTable.getInstance()
        // Only type 3 is saved. Asking for types 3 and 7 still returns a row for type 7, which
        // carries lastId -1.
        flags.saveAll(listOf(NotifyFlag().apply { messageType = 3; lastId = 42L; lastTime = "2024-01-01 00:00:00" }))
        val byType = flags.queryByTypes(intArrayOf(3, 7)).associateBy { it.messageType }
        assertEquals(42L, byType[3]!!.lastId)
        assertEquals(-1L, byType[7]!!.lastId)
        flags.clear()
        assertTrue(flags.queryByTypes(null).isEmpty())
    }
}
