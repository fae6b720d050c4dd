/*
 * Checks two kinds of pushed sync: a system notice of type 601 that starts a refund lookup, and
 * LogisticsOrderDistributionInfo records that change courier status. push wraps one insert
 * definition in a type-140 sync and hands it to SyncHelper.applySyncs, so each test goes through
 * the normal sync path. RefreshEvents posted on the Otto bus are collected. Tests wait for an
 * event type, then check the stored order, the server calls and the recording printer.
 */
package cn.valririo.www.weborder

import cn.valririo.www.database.ProductDao
import cn.valririo.www.database.TakeoutOrderDao
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.print.template.TicketPrintRouter
import cn.valririo.www.printer.PrintJobKey
import cn.valririo.www.service.login.SyncHelper
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkSync
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArrayList

/** Jobs: web-order refunds (sync notice 601) and courier status (LogisticsOrderDistributionInfo syncs). */
@RunWith(RobolectricTestRunner::class)
class WebOrderRefundCourierTest {
    private val cloud = orderCloud()
    private val printer = RecordingPrinter()
    /**
     * Copy-on-write, because events can be added off the test thread while waitFor reads the list.
     */
    private val refreshes = CopyOnWriteArrayList<RefreshEvent>()
    private val listener = object {
        @Subscribe fun on(e: RefreshEvent) { refreshes.add(e) }
    }

    @Before fun setUp() {
        signIn()
        openDb()
        cashierOnDuty()
        // the kitchen printer takes the refund slip of dishes flagged for it
        printer.addFilter(PrintJobKey(TicketPrintRouter::class.java, 0L))
        printer.register()
        // Barcode 690777 matches the barcode the refund tests pass to webOrder, and the product is
        // saved with attribute2 = y.
        ProductDao.getInstance().saveProduct(SdkProduct(777).apply {
            name = "Beef noodles"; barcode = "690777"; attribute2 = "y"; enable = 1; sellPrice = BigDecimal("25")
        })
        BusProvider.getInstance().register(listener)
    }

    @After fun tearDown() {
        BusProvider.getInstance().unregister(listener)
        printer.close()
        cloud.stop()
    }

    /** A pushed type-140 sync holding one definition item. */
    private fun push(key: String, entity: String, vararg fields: Pair<String, String>) {
        val exprs = JsonArray()
        // Each pair becomes {"field":{"name":n},"parameter":v}, so "typeNumber" to "601" yields
        // field typeNumber with parameter "601".
        for ((name, value) in fields) exprs.add(JsonObject().apply {
            add("field", JsonObject().apply { addProperty("name", name) }); addProperty("parameter", value)
        })
        val item = JsonObject().apply { addProperty("actionName", "insert"); addProperty("entityName", entity); add("assignExpressions", exprs) }
        val sync = JsonObject().apply {
            addProperty("id", 1); addProperty("syncTypeNumber", 140); addProperty("key", key)
            addProperty("datetime", "2024-05-01 10:00:00")
            // The definition goes into the json property as a JSON string, not as a nested object.
            addProperty("json", JsonObject().apply { add("syncDefinitionItems", JsonArray().apply { add(item) }) }.toString())
        }
        SyncHelper.getInstance().applySyncs(listOf(GsonUtil.getGson().fromJson(sync, SdkSync::class.java)))
    }

    private fun refundNotice(id: Long, no: String) {
        // The refund reply marks item id+1, the item id webOrder gives, with state 2, and holds
        // one refund log of 25.
        cloud.replies["queryProductOrderInfoForClient"] = """{"status":"success","result":{"productOrder":{"id":$id},
            "productOrderItemList":[{"id":${id}1,"state":2}],"productOrderPayInfoRefundLogList":[{"refundAmount":25}]}}"""
        // The key includes the order id, so refunds for different orders get distinct keys.
        push("refund-$id", "SyncSystemNotification", "typeNumber" to "601", "content" to """{"orderNo":"$no"}""")
    }

    @Test fun refundOfAFinishedOrderMarksItsItemsAndPrintsARefundSlip() {
        // An order at state 100 is expected to print a refund slip, while the next test's state 2
        // prints none.
        val order = webOrder(6501, 100, barcode = "690777")
        TakeoutOrderDao.getInstance().insert(order)

        refundNotice(6501, order.orderNo)

        // Waiting for a type-45 refresh waits for the whole refund path; that event's payload must
        // be the refunded order.
        assertTrue(waitFor { refreshes.any { it.type == 45 } })
        assertTrue(cloud.bodiesOf("queryProductOrderInfoForClient").single().contains(order.orderNo))
        val stored = TakeoutOrderDao.getInstance().getById(6501)!!
        assertEquals(2, stored.orderItems.single().state)
        assertEquals(1, stored.productOrderPayInfoRefundLogList.size)
        assertEquals(6501L, refreshes.first { it.type == 45 }.productOrderAndItems.id)
        assertEquals(1, printer.jobsOf<TicketPrintRouter>().size)
    }

    @Test fun refundOfAnOrderStillInProgressPrintsNoSlip() {
        val order = webOrder(6601, 2, barcode = "690777")
        TakeoutOrderDao.getInstance().insert(order)

        refundNotice(6601, order.orderNo)

        assertTrue(waitFor { refreshes.any { it.type == 45 } })
        assertEquals(2, TakeoutOrderDao.getInstance().getById(6601)!!.orderItems.single().state)
        assertTrue(printer.jobsOf<TicketPrintRouter>().isEmpty())
    }

    /**
     * Stores an order at state 101 with the given logistics uid and type before any push refers to
     * that uid.
     */
    private fun courierOrder(id: Long, logisticsUid: Long, type: Int = 0) = webOrder(id, 101).apply {
        logisticsOrderUid = logisticsUid; logisticsOrderType = type
        TakeoutOrderDao.getInstance().insert(this)
    }

    @Test fun courierCancelReturnsTheOrderToTheShop() {
        courierOrder(6701, 770001)
        courierOrder(6702, 770002, type = 1)

        // Status -1 for 770001, of type 0, is expected to set state -1 and type 2. Status 2 for
        // 770002, of type 1, leaves its state at 101.
        push("courier-1", "LogisticsOrderDistributionInfo", "currentStatus" to "-1", "logisticsOrderUid" to "770001")
        push("courier-2", "LogisticsOrderDistributionInfo", "currentStatus" to "2", "logisticsOrderUid" to "770002")

        val cancelled = TakeoutOrderDao.getInstance().getById(6701)!!
        assertEquals(-1, cancelled.state)
        assertEquals(2, cancelled.logisticsOrderType)
        // an order the shop delivers itself keeps its state
        assertEquals(101, TakeoutOrderDao.getInstance().getById(6702)!!.state)
        // Exactly one type-37 refresh is expected, from the cancel alone.
        assertEquals(1, refreshes.count { it.type == 37 })
    }

    @Test fun courierPickupMarksTheOrderShipped() {
        val order = courierOrder(6801, 780001)
        // The orderShipping reply carries state 2, the state the stored order is expected to end
        // with.
        cloud.replies["orderShipping"] = """{"status":"success","result":{"state":2,"isDirty":0}}"""

        push("courier-3", "LogisticsOrderDistributionInfo", "currentStatus" to "100", "logisticsOrderUid" to "780001")

        assertTrue(waitFor { refreshes.any { it.type == 38 } })
        // The type-38 event carries the logistics uid as its text content.
        assertEquals("780001", refreshes.first { it.type == 38 }.content)
        assertTrue(cloud.bodiesOf("orderShipping").single().contains(order.orderNo))
        assertEquals(2, TakeoutOrderDao.getInstance().getById(6801)!!.state)
    }
}
