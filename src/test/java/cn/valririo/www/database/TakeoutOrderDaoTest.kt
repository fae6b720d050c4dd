/*
 * Stores one web takeaway order through TakeoutOrderDao and reads it back by order number,
 * checking that its items, a combo's sub-items and its pay records come back with it. The order is
 * built in memory with matching ids (order 50, items 501 and 502, sub-item 601 under item 502), so
 * the DAO can rebuild the tree from its tables. Because the database is rebuilt first, this order
 * is the only row present for the count and list checks.
 */
package cn.valririo.www.database

import cn.valririo.www.vo.Item
import cn.valririo.www.vo.OrderPayInfo
import cn.valririo.www.vo.ProductOrderAndItems
import cn.valririo.www.vo.ProductOrderItemTakeawaySubItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TakeoutOrderDaoTest {
    @Before
    fun setUp() {
        TestDb.fresh()
    }

    /** A web order is stored with its items (a combo's sub-items) and pay info, found by number, and moves through states. */
    @Test
    fun webOrderWithItemsSubItemsAndPayInfo() {
        val dish = Item().apply { id = 501L; orderId = 50L; productUid = 101L; productName = "Noodles"; productQuantity = BigDecimal("2"); productPrice = BigDecimal("12") }
        val combo = Item().apply {
            // The combo line has productUid 0. Its contents are the Soup sub-item, which is linked
            // to it by productOrderItemId 502.
            id = 502L; orderId = 50L; productUid = 0L; productName = "Lunch set"; productQuantity = BigDecimal.ONE
            orderItemTakeawaySubItems = listOf(ProductOrderItemTakeawaySubItem().apply {
                id = 601L; productOrderId = 50L; productOrderItemId = 502L; productName = "Soup"; productUid = 103L; productQuantity = BigDecimal.ONE
            })
        }
        val order = ProductOrderAndItems().apply {
            id = 50L; orderNo = "W50"; datetime = Date(); state = 0; customerName = "Bo"; totalAmount = BigDecimal("30")
            orderItems = listOf(dish, combo)
            // Two payments, the second of them zero, and only the nonzero one is expected back.
            orderPayinfos = listOf(
                OrderPayInfo().apply { id = 701L; productOrderId = 50L; orderNo = "W50"; payMethodCode = 11; payMethodName = "WeChat"; payAmount = BigDecimal("30") },
                OrderPayInfo().apply { id = 702L; productOrderId = 50L; orderNo = "W50"; payMethodCode = 1; payMethodName = "Cash"; payAmount = BigDecimal.ZERO })
        }
        val dao = TakeoutOrderDao.getInstance()
        assertTrue(dao.insert(order))
        // Inserting the same order a second time returns false.
        assertFalse(dao.insert(order))

        val back = dao.getByOrderNo("W50")!!
        assertEquals("Bo", back.customerName)
        assertEquals(0, BigDecimal("30").compareTo(back.totalAmount))
        // The items are sorted by id, so the check does not depend on the order the DAO reads them
        // in.
        val items = back.orderItems.sortedBy { it.id }
        assertEquals(listOf("Noodles", "Lunch set"), items.map { it.productName })
        assertEquals(0, BigDecimal("2").compareTo(items[0].productQuantity))
        assertEquals(listOf("Soup"), items[1].orderItemTakeawaySubItems.map { it.productName })
        assertEquals(listOf("WeChat"), back.orderPayinfos.map { it.payMethodName }) // a zero payment is not kept

        // updateState takes the order id and the new state, and the count and list below then find
        // the order in state 3.
        assertTrue(dao.updateState(50L, 3))
        assertEquals(1, dao.count("state=?", arrayOf("3")))
        // With no where clause the list holds only order 50.
        assertEquals(listOf(50L), dao.queryList(null, null, 20).map { it.id })
        // An unknown order number gives null and does not throw.
        assertNull(dao.getByOrderNo("nothing"))
    }
}
