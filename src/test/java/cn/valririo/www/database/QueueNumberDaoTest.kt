/*
 * Checks the queue-number, queue-type, related-product and broadcast-voice DAOs against a freshly
 * built database under Robolectric. Each test starts from TestDb.fresh() with the industry code
 * set to 2, and tearDown puts the earlier code back because AppSettings is shared by every test.
 * Queue records are built by the number helper and stored with saveRecord. The DAO's list queries
 * are then compared by the order of their uids, so both filtering and sorting are checked.
 */
package cn.valririo.www.database

import cn.valririo.www.app.AppSettings
import cn.valririo.www.queue.BroadCastVoiceEntity
import cn.valririo.www.queue.SyncQueueNumberRecord
import cn.valririo.www.queue.SyncQueueNumberTypeSetting
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.Item
import cn.valririo.www.vo.ProductOrderAndItems
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkSupplier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class QueueNumberDaoTest {
    /**
     * Read when the test instance is built, before setUp changes it, so tearDown can restore the
     * value that other tests run with.
     */
    private val industryCode = AppSettings.industryCode

    @Before
    fun setUp() {
        TestDb.fresh()
        // Set after the schema is rebuilt, and in force for every list query checked below.
        AppSettings.industryCode = 2
    }

    @After
    fun tearDown() {
        AppSettings.industryCode = industryCode
    }

    /**
     * Builds a queue number taken today at the given clock time, with prefix, user, party size and
     * call count fixed. The type defaults to 2, which the lists below include, while type 5 is
     * left out of them. Status 0 is waiting, and both 1 and 2 end up in the called list.
     */
    private fun number(uid: Long, no: Int, status: Int, project: String?, time: String, type: Int = 2) = SyncQueueNumberRecord().apply {
        this.uid = uid; userId = 1; queueNumber = no; queueNumberPrefix = "A"; numberStatus = status; projectName = project
        dateTime = DateUtil.currentDate() + " " + time; this.type = type; currentPeopleNumber = 2; callTimes = 0
    }

    /** Numbers taken today come back as waiting or called lists of the current queue type, oldest first, with their web order. */
    @Test
    fun waitingAndCalledLists() {
        val dao = QueueNumberRecordDao.getInstance()
        // Saved out of time order: uid 2 is at 10:00 and uid 1 at 10:05, so the oldest-first lists
        // put uid 2 before uid 1.
        dao.saveRecord(number(1L, 2, 0, null, "10:05:00"))
        dao.saveRecord(number(2L, 1, 0, null, "10:00:00"))
        dao.saveRecord(number(3L, 3, 1, null, "10:10:00"))
        dao.saveRecord(number(4L, 4, 0, null, "10:20:00", type = 5)) // another queue type
        dao.saveRecord(number(5L, 5, 0, "Kids", "10:30:00"))
        // Status 2 still counts as called, as the called list below shows.
        dao.saveRecord(number(6L, 6, 2, "Kids", "10:31:00"))

        // a web order taken with number 1 (takeoutorder has a datetime column too)
        val item = Item().apply { id = 801L; orderId = 80L; productUid = 101L; productName = "Cola"; productQuantity = BigDecimal.ONE }
        // insert returns true once the order and its single item are written, and the test fails
        // here if it does not.
        assertTrue(TakeoutOrderDao.getInstance().insert(ProductOrderAndItems().apply {
            id = 80L; orderNo = "W80"; orderSourceKey = "1"; datetime = java.util.Date(); orderItems = listOf(item)
        }))

        // Expected oldest first: uid 2 (10:00), uid 1 (10:05), then uid 5 (10:30). Uid 3 is called
        // and uid 4 has another type, so neither appears.
        val waiting = dao.waitingRecords
        assertEquals(listOf(2L, 1L, 5L), waiting.map { it.uid })
        // waiting[1] is the record with uid 1 (queue number 2), and that is the one expected to
        // carry W80.
        assertEquals("W80", waiting[1].webOrderNo)
        assertEquals(listOf(3L, 6L), dao.calledRecords.map { it.uid })
        // The project filters split the same records by projectName, and only uids 5 and 6 carry
        // "Kids".
        assertEquals(listOf(5L), dao.getWaitingRecordsByProject("Kids").map { it.uid })
        assertEquals(listOf(6L), dao.getCalledRecordsByProject("Kids").map { it.uid })

        // calling number 2 moves it to the called list
        dao.saveRecord(number(2L, 1, 1, null, "10:00:00"))
        // Saving uid 2 again with status 1 replaces the stored row instead of adding one. The
        // record leaves the waiting list and heads the called list, because it is the oldest.
        assertEquals(listOf(1L, 5L), dao.waitingRecords.map { it.uid })
        assertEquals(listOf(2L, 3L, 6L), dao.calledRecords.map { it.uid })
    }

    /** Project types, the products related to them, broadcast voices. */
    @Test
    fun projectsRelatedProductsAndVoices() {
        QueueNumberTypeSettingDao.getInstance().save(SyncQueueNumberTypeSetting().apply {
            uid = 31L; userId = 1; projectName = "Kids"; type = 7; tablePrefix = "K"; projectTime = 30
        })
        // queryList takes a raw where clause with string arguments, so type 7 is passed as "7".
        assertEquals(listOf("Kids"), QueueNumberTypeSettingDao.getInstance().queryList("type=?", arrayOf("7")).map { it.projectName })

        // Product uid 101 is what the relation below points at, and its sell price of 20 is
        // checked after the join.
        ProductDao.getInstance().saveProduct(SdkProduct(101L, SdkCategory(7L), SdkSupplier(0), null, "Swim", "B1", BigDecimal.ONE,
            BigDecimal("20"), BigDecimal.TEN, BigDecimal.TEN, BigDecimal.ZERO, "", BigDecimal("20"), BigDecimal("20"), null, 0,
            null, null, null, null, 1, 1, 0, "", 1, "2024-01-01 00:00:00", "2024-01-01 00:00:00"))
        QueueNumberTypeSettingRelateProductDao.getInstance().insert(SyncQueueNumberTypeSettingRelateProduct().apply {
            userId = 1; queueNumberTypeSettingUid = 31L; productUid = 101L; projectTime = 45
        })
        // The relation's projectTime of 45 is read back instead of the setting's 30, while the
        // name and the price come from the product row.
        val related = ProductDao.getInstance().queryRelateProducts(31L).single()
        assertEquals("Swim", related.productName)
        assertEquals(45, related.projectTime)
        assertEquals(0, BigDecimal("20").compareTo(related.sellPrice))

        val voices = BroadcastVoiceTable.getInstance()
        voices.saveVoice(BroadCastVoiceEntity().apply { voiceId = 9L; content = "Welcome"; type = 1; setSelect(0) })
        // updateVoice matches voiceId 9, so a single row remains and it holds the new content and
        // selection.
        voices.updateVoice(BroadCastVoiceEntity().apply { voiceId = 9L; content = "Welcome!"; type = 1; setSelect(1) })
        val voice = voices.queryVoices("voiceId=?", arrayOf("9")).single()
        assertEquals("Welcome!", voice.content)
        assertEquals(1, voice.isSelect())
    }
}
