/*
 * Robolectric tests for the restaurant order tables: dining areas with their tables, pending
 * orders with their items and payments, and table status. Each test starts on TestDb.fresh, saves
 * through the DAO singletons and reads back through the same DAO or a sibling table class, so
 * every assertion checks that a field survived the write and the read. Opening a table writes
 * status, order, items and payments in one saveFullOrder call. deleteOrder later removes the order
 * and items and resets the status row instead of deleting it.
 */
package cn.valririo.www.database

import cn.valririo.www.order.DishProductionStatus
import cn.valririo.www.order.Order
import cn.valririo.www.order.OrderItem
import cn.valririo.www.order.OrderPayment
import cn.valririo.www.order.TableOrder
import cn.valririo.www.order.TableStatus
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class PendingOrderDaoTest {
    @Before
    fun setUp() {
        TestDb.fresh()
    }

    /**
     * Uses compareTo so that scale does not count, for example "2" against a stored 2.00. Both
     * values go into the message so a failure shows them.
     */
    private fun dec(expected: String, actual: BigDecimal?) = assertEquals("$expected vs $actual", 0, BigDecimal(expected).compareTo(actual))

    /** Dining areas are stored with their tables and read back by area type. */
    @Test
    fun areasAndTables() {
        // Table 31 belongs to area 3 and carries a seating fee of 2.
        val table = SdkRestaurantTable(31L, 3L, "A1", "Window", 1, "2024-01-01 00:00:00", "2024-01-01 00:00:00").apply { seatingFee = BigDecimal("2") }
        RestaurantAreaDao.getInstance().insert(SdkRestaurantArea(3L, "Hall", 1L, 0, listOf(table)))
        // Area 4 has area type 1 and no tables, so the query for type null or 0 must leave it out.
        RestaurantAreaDao.getInstance().insert(SdkRestaurantArea(4L, "Takeaway", 1L, 1, null))
        val areas = RestaurantAreaDao.getInstance().queryList("areaType is null OR areaType=?", arrayOf("0"))
        assertEquals(listOf("Hall"), areas.map { it.name })
        // The table was stored by the area insert above and is found by restaurantAreaUid 3.
        val stored = RestaurantTableDao.getInstance().query("restaurantAreaUid=?", arrayOf("3")).single()
        assertEquals("A1", stored.number)
        dec("2", stored.seatingFee)
    }

    /** An order saved again after its tags and tip were taken off reads back with neither. */
    @Test
    fun removedTagsAndTipStayRemoved() {
        val order = Order().apply { uid = 7301L; userId = 1; promotionUids = listOf(3L, 7L); tipAmount = BigDecimal("5") }
        PendingOrderDao.getInstance().saveOrder(order)
        // Clearing both fields and saving again must write nulls over the old values rather than
        // keep the earlier tag list and tip.
        order.promotionUids = null
        order.tipAmount = null
        PendingOrderDao.getInstance().saveOrder(order)
        val back = PendingOrderDao.getInstance().getOrderByUid(7301L)!!
        assertEquals(null, back.promotionUids)
        assertEquals(null, back.tipAmount)
    }

    /** Opening a table with an order saves status, order, items and payments together; they read back field for field. */
    @Test
    fun openTableWithOrderAndClear() {
        // Table order 9001 is the table's status row; the order below points back to it through
        // partnerUid 9001.
        val tableOrder = TableOrder().apply {
            uid = 9001L; userId = 1; regionUid = 3L; tableUid = 31L; personCount = 4; guestCount = 1
            tableStatus = TableStatus.Ordered; orderSeq = 7001L; markNo = "12"; mealNote = "v1"; tipAmount = BigDecimal("5")
            queueNo = 88L; tableNo = "A1"
        }
        val order = Order().apply {
            uid = 7001L; userId = 1; payableAmount = BigDecimal("30"); totalAmount = BigDecimal("30"); paidAmount = BigDecimal("10")
            additionalAmount = BigDecimal("0.5"); personCount = 4; serialNo = "S1"; partnerUid = 9001L; mealNote = "v1"
            queueNo = 88L; tableNo = "A1"; tableUid = 31L; regionUid = 3L
        }
        val item = OrderItem().apply {
            // isNullCodeProduct is true here and false on the next item, so both values are
            // checked on the way back.
            uid = 7101L; userId = 1; orderSeq = 7001L; productUid = 101L; isNullCodeProduct = true
            sellPrice = BigDecimal("15"); quantity = BigDecimal("2"); productName = "Noodles"; serialNo = "G1"
            dishesStatus = DishProductionStatus.getDishesStatus(0); createdDateTime = "2024-01-01 12:00:00"; modifiedDateTime = "2024-01-01 12:05:00"
        }
        val plain = OrderItem().apply {
            uid = 7102L; userId = 1; orderSeq = 7001L; productUid = 102L; isNullCodeProduct = false
            sellPrice = BigDecimal("0"); quantity = BigDecimal("1"); dishesStatus = DishProductionStatus.getDishesStatus(0)
        }
        val payment = OrderPayment().apply {
            uid = 7201L; userId = 1; orderSeq = 7001L; payMethodCode = 1; payMethod = "Cash"; payMethodLabel = "Cash"
            payReference = "EXT1"; payNote = "note"; amount = BigDecimal("10"); changeAmount = BigDecimal.ZERO
        }
        // One call saves the status row, the order, both items and the payment.
        PendingOrderDao.getInstance().saveFullOrder(tableOrder, order, listOf(item, plain), listOf(payment))

        val status = TableStatusDao.getInstance().queryStatuses("tableUid=?", arrayOf("31")).single()
        assertEquals(TableStatus.Ordered, status.tableStatus)
        assertEquals(7001L, status.orderSeq)
        assertEquals(4, status.personCount)
        assertEquals("v1", status.mealNote)

        val back = PendingOrderDao.getInstance().getOrderByUid(7001L)!!
        dec("0.5", back.additionalAmount)
        dec("10", back.paidAmount)
        assertEquals(9001L, back.partnerUid)
        assertEquals(88L, back.queueNo)

        // The items are sorted by uid so the check does not depend on the order the query returns.
        val items = PendingOrderItemTable.getInstance().queryItems("pendingOrderUid=?", arrayOf("7001")).sortedBy { it.uid }
        assertEquals(listOf(7101L, 7102L), items.map { it.uid })
        assertTrue(items[0].isNullCodeProduct)
        assertFalse(items[1].isNullCodeProduct)
        assertEquals(7001L, items[0].orderSeq)
        assertEquals("G1", items[0].serialNo)
        // modifiedDateTime must come back exactly as it was saved.
        assertEquals("2024-01-01 12:05:00", items[0].modifiedDateTime)

        val pay = PendingOrderPaymentTable.getInstance().queryPayments("pendingOrderUid=?", arrayOf("7001")).single()
        assertEquals("EXT1", pay.payReference)
        assertEquals("note", pay.payNote)
        dec("10", pay.amount)

        // checking out the order frees the table for the next guests
        PendingOrderDao.getInstance().deleteOrder(back)
        // After deleteOrder, the order and its items are gone.
        assertEquals(null, PendingOrderDao.getInstance().getOrderByUid(7001L))
        assertTrue(PendingOrderItemTable.getInstance().queryItems("pendingOrderUid=?", arrayOf("7001")).isEmpty())
        // The status row itself stays and is found by its uid 9001. It is set back to BookedUp
        // with orderSeq 0, so no order is linked to the table any more.
        val freed = TableStatusDao.getInstance().queryStatuses("uid=?", arrayOf("9001")).single()
        assertEquals(TableStatus.BookedUp, freed.tableStatus)
        assertEquals(0L, freed.orderSeq)
    }
}
