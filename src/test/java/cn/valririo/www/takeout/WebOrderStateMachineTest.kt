/*
 * Walks web orders through the two automatic pipelines. It checks the cloud calls made, the stored
 * order state, checkout tickets, printed jobs and the order of TakeOutOrderAutoEvent states.
 * webOrderQueueEnabled picks the executor path; with it off and verificationDispatchEnabled on,
 * the verification thread handles the order. setUp answers the four state calls with states 1, 5,
 * 2 and 4. Single tests override a reply to force the other branches.
 */
package cn.valririo.www.takeout

import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.TakeoutOrderDao
import cn.valririo.www.database.TicketDao
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.TakeOutOrderAutoEvent
import cn.valririo.www.prefs.PrefsUtil
import cn.valririo.www.print.template.OrderReceiptTemplate
import cn.valririo.www.print.template.ReceiptLabelJobTemplate
import cn.valririo.www.print.template.TicketPrintBuilder
import cn.valririo.www.weborder.bodiesOf
import cn.valririo.www.weborder.orderCloud
import cn.valririo.www.weborder.RecordingPrinter
import cn.valririo.www.weborder.WebOrderHelper
import cn.valririo.www.weborder.cashierOnDuty
import cn.valririo.www.weborder.itemLabelTemplateSynced
import cn.valririo.www.weborder.openDb
import cn.valririo.www.weborder.signIn
import cn.valririo.www.weborder.waitFor
import cn.valririo.www.weborder.webOrder
import com.squareup.otto.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Jobs: the two automatic web-order state machines (WebOrderExecutor → WebOrderDispatcher and
 * WebOrderVerificationAutoDispatcher → WebOrderVerificationThread) walking an order through the
 * cloud's states against the local stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class WebOrderStateMachineTest {
    private val cloud = orderCloud()
    /**
     * Collects print jobs so tests can count them by template class.
     */
    private val printer = RecordingPrinter()
    private val states = CopyOnWriteArrayList<Int>()
    private val listener = object {
        // States may be posted from worker threads, hence the copy-on-write list.
        @Subscribe fun on(e: TakeOutOrderAutoEvent) { states.add(e.state) }
    }

    @Before fun setUp() {
        signIn()
        openDb()
        cashierOnDuty()
        itemLabelTemplateSynced()
        printer.register()
        AppStatic.deliverBeans.clear()
        AppStatic.languageCodes = null
        AppSettings.memberSearchMode = 0
        for (key in listOf("webOrderEnabled", "autoAcceptEnabled", "autoShippingEnabled", "autoDispatchEnabled", "normalDeliveryEnabled"))
            PrefsUtil.putBoolean(key, true)
        PrefsUtil.putBoolean("autoSubmitEnabled", false)
        BusProvider.getInstance().register(listener)
        // Default replies: each state call answers with the state the order reaches next on the
        // normal path.
        cloud.replies["NewOrderReceived"] = state(1)
        cloud.replies["orderReceived"] = state(5)
        cloud.replies["orderShipping"] = state(2)
        cloud.replies["orderComplete"] = state(4)
    }

    @After fun tearDown() {
        // Both machines are singletons that outlive the test, so they are stopped before the cloud
        // goes down.
        WebOrderExecutor.getInstance().stop()
        WebOrderVerificationAutoDispatcher.getInstance().stop()
        BusProvider.getInstance().unregister(listener)
        printer.close()
        cloud.stop()
    }

    /**
     * isDirty defaults to 0; replies with 1 drive the no-checkout branches.
     */
    private fun state(s: Int, status: String = "success") = """{"status":"$status","result":{"state":$s,"isDirty":0}}"""

    /**
     * A state-0 order with shipping template 1, handed straight to autoProcessOrders and returned
     * for its order number.
     */
    private fun newOrder(id: Long) = webOrder(id, 0, extra = ""","shippingtemplateUid":1""").also {
        WebOrderHelper.autoProcessOrders(listOf(it), null, null)
    }

    /**
     * True once a ticket exists for that web order number.
     */
    private fun checkedOut(no: String) = TicketDao.getInstance().isWebOrderExist(no)

    @Test fun executorAcceptsShipsCompletesChecksOutAndPrints() {
        PrefsUtil.putBoolean("webOrderQueueEnabled", true)
        val order = newOrder(9101)

        assertTrue(waitFor(10000) { printer.jobsOf<TicketPrintBuilder>().isNotEmpty() })
        assertTrue(checkedOut(order.orderNo))
        assertEquals(4, TakeoutOrderDao.getInstance().getById(9101)!!.state)
        // 100 sits between taking the order in (5) and shipping (2); no cloud reply carries it, so
        // the executor posts it itself.
        assertEquals(listOf(1, 5, 100, 2, 4), states)
        val calls = cloud.calls.map { it.path.substringAfterLast('/') }
        // Exactly these four cloud calls in this order, each carrying the order number.
        assertEquals(listOf("NewOrderReceived", "orderReceived", "orderShipping", "orderComplete"), calls)
        assertTrue(cloud.calls.all { it.body.contains(order.orderNo) })
        // labels when taken in, the order slip when shipped, the receipt once checked out
        assertEquals(1, printer.jobsOf<ReceiptLabelJobTemplate>().size)
        assertEquals(1, printer.jobsOf<OrderReceiptTemplate>().size)
        assertEquals(order.orderNo, printer.jobsOf<TicketPrintBuilder>().single().ticket.sdkTicket.webOrderNo)
    }

    @Test fun executorOrdersACourierWhenTheCloudAsksForOne() {
        PrefsUtil.putBoolean("webOrderQueueEnabled", true)
        // State 102 after acceptance sends the executor to order a courier through
        // addByProductOrder instead of shipping.
        cloud.replies["orderReceived"] = state(102)
        cloud.replies["addByProductOrder"] = """{"status":"success","result":{"logisticsPlatform":"dada"}}"""
        val order = newOrder(9201)

        // 101 is the local state once the courier has been ordered.
        assertTrue(waitFor(10000) { TakeoutOrderDao.getInstance().getById(9201)!!.state == 101 })
        val stored = TakeoutOrderDao.getInstance().getById(9201)!!
        assertEquals("dada", stored.logisticsPlatform)
        val body = cloud.bodiesOf("addByProductOrder").single()
        // The request carries the same logistics uid that was stored, and that uid is non-zero.
        assertTrue(body.contains(order.orderNo) && body.contains("\"logisticsOrderUid\":${stored.logisticsOrderUid}"))
        assertTrue(stored.logisticsOrderUid != 0L)
        assertTrue(waitFor { printer.jobsOf<OrderReceiptTemplate>().size == 1 })
        // The order slip is printed, but the order is not checked out on this branch.
        assertFalse(checkedOut(order.orderNo))
    }

    @Test fun executorKeepsTheCloudStateWhenCompletionIsRefusedForAnOrderAlreadyCheckedOut() {
        PrefsUtil.putBoolean("webOrderQueueEnabled", true)
        // The error reply with isDirty 1 still carries state 4, which is stored locally.
        cloud.replies["orderComplete"] = """{"status":"error","messages":["checked out elsewhere"],"result":{"state":4,"isDirty":1}}"""
        val order = newOrder(9301)

        assertTrue(waitFor(10000) { TakeoutOrderDao.getInstance().getById(9301)!!.state == 4 })
        // Waits 300 ms on a condition that is never met, giving any late checkout time to show.
        waitFor(300) { false }
        assertFalse(checkedOut(order.orderNo))
        assertTrue(printer.jobsOf<TicketPrintBuilder>().isEmpty())
    }

    @Test fun executorLooksTheMemberUpBeforeCompletingAndTheTicketCarriesIt() {
        PrefsUtil.putBoolean("webOrderQueueEnabled", true)
        cloud.replies["queryCustomerByNumber"] = """{"status":"success","result":{"uid":88,"name":"Wang Wu","number":"C001","point":120,"discount":100,"money":0,"subsidyBalance":0}}"""
        val order = webOrder(9501, 0, extra = ""","shippingtemplateUid":1,"customerNumber":"C001"""")
        WebOrderHelper.autoProcessOrders(listOf(order), null, null)

        assertTrue(waitFor(10000) { printer.jobsOf<TicketPrintBuilder>().isNotEmpty() })
        assertTrue(cloud.bodiesOf("queryCustomerByNumber").single().contains("C001"))
        // Member uid 88 from the lookup is on the checkout ticket.
        assertEquals(88L, printer.jobsOf<TicketPrintBuilder>().single().ticket.sdkTicket.sdkCustomer.uid)
    }

    @Test fun executorDoesNotCompleteWhileTheMemberCannotBeFound() {
        PrefsUtil.putBoolean("webOrderQueueEnabled", true)
        cloud.replies["queryCustomerByNumber"] = """{"status":"error","messages":["no such member"]}"""
        val order = webOrder(9601, 0, extra = ""","shippingtemplateUid":1,"customerNumber":"C404"""")
        WebOrderHelper.autoProcessOrders(listOf(order), null, null)

        assertTrue(waitFor(10000) { cloud.bodiesOf("queryCustomerByNumber").isNotEmpty() })
        waitFor(300) { false }
        // The order stays at shipped state 2, and no completion call goes out while the member
        // lookup fails.
        assertEquals(2, TakeoutOrderDao.getInstance().getById(9601)!!.state)
        assertTrue(cloud.bodiesOf("orderComplete").isEmpty())
        assertFalse(checkedOut(order.orderNo))
    }

    @Test fun verificationThreadTakesTheOrderInCompletesAndChecksItOut() {
        PrefsUtil.putBoolean("webOrderQueueEnabled", false)
        PrefsUtil.putBoolean("verificationDispatchEnabled", true)
        val order = newOrder(9401)

        assertTrue(waitFor(10000) { printer.jobsOf<TicketPrintBuilder>().isNotEmpty() })
        assertTrue(checkedOut(order.orderNo))
        assertEquals(4, TakeoutOrderDao.getInstance().getById(9401)!!.state)
        val calls = cloud.calls.map { it.path.substringAfterLast('/') }
        // No orderShipping call on this path.
        assertEquals(listOf("NewOrderReceived", "orderReceived", "orderComplete"), calls)
        // 543133 is posted last, possibly after the ticket prints, so it is awaited before the
        // full list is compared.
        assertTrue(waitFor { states.contains(543133) })
        assertEquals(listOf(1, 5, 100, 4, 543133), states)
        assertEquals(1, printer.jobsOf<ReceiptLabelJobTemplate>().size)
        assertEquals(order.orderNo, printer.jobsOf<TicketPrintBuilder>().single().ticket.sdkTicket.webOrderNo)
    }

    @Test fun verificationThreadDoesNotCheckOutAgainWhenCompletionReportsTheOrderCheckedOut() {
        PrefsUtil.putBoolean("webOrderQueueEnabled", false)
        PrefsUtil.putBoolean("verificationDispatchEnabled", true)
        // Success with isDirty 1 is enough to skip checkout and its ticket, yet 543133 still
        // follows.
        cloud.replies["orderComplete"] = """{"status":"success","result":{"state":4,"isDirty":1}}"""
        val order = newOrder(9701)

        assertTrue(waitFor(10000) { states.contains(543133) })
        assertFalse(checkedOut(order.orderNo))
        assertTrue(printer.jobsOf<TicketPrintBuilder>().isEmpty())
    }
}
