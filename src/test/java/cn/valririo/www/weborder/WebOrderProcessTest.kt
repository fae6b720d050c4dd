/*
 * Runs the web-order paths of WebOrderHelper against orderCloud and a RecordingPrinter.
 * orderCloud's replies are set per endpoint name, and the request bodies it received are read back
 * with bodiesOf. The RecordingPrinter keeps submitted jobs, which are read back with jobsOf. setUp
 * signs in, opens the database, puts a cashier on duty, syncs the label template, registers the
 * printer and sets the queue and verification prefs off; tearDown closes the printer and stops the
 * cloud. Orders built by webOrder go through processing, ticket creation, cancelling, hanging on
 * tables or submission. The tests then check DAO rows, AppStatic table state and the recorded
 * print jobs.
 */
package cn.valririo.www.weborder

import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.HangReceiptDao
import cn.valririo.www.database.ProductDao
import cn.valririo.www.database.TakeoutOrderDao
import cn.valririo.www.database.TicketDao
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.prefs.PrefsUtil
import cn.valririo.www.prefs.SettingPrefs
import cn.valririo.www.print.template.OrderReceiptTemplate
import cn.valririo.www.print.template.ReceiptLabelJobTemplate
import cn.valririo.www.print.template.TicketPrintBuilder
import cn.valririo.www.service.SystemService
import cn.valririo.www.service.hang.PrinterRegistry
import cn.valririo.www.vo.ProductOrderAndItems
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.printer.LanPrinter
import java.math.BigDecimal

/** Jobs: process new web orders, hang dine-in orders on tables, cancel an order, print the order slip. */
@RunWith(RobolectricTestRunner::class)
class WebOrderProcessTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own cloud and printer.
     */
    private val cloud = orderCloud()
    private val printer = RecordingPrinter()

    @Before fun setUp() {
        signIn()
        openDb()
        cashierOnDuty()
        itemLabelTemplateSynced()
        printer.register()
        PrefsUtil.putBoolean("webOrderQueueEnabled", false)
        PrefsUtil.putBoolean("verificationDispatchEnabled", false)
        AppSettings.memberSearchMode = 3
    }

    @After fun tearDown() {
        printer.close()
        cloud.stop()
    }

    @Test fun newOrderIsSavedItsMemberLookedUpAndReceiptAcknowledged() {
        // The test expects this customer's name and tel to be written into the saved order's
        // comment.
        cloud.replies["queryCustomerByNumber"] = """{"status":"success","result":{"uid":88,"name":"Wang Wu","tel":"13900000000","number":"C001"}}"""
        cloud.replies["NewOrderReceived"] = """{"status":"success","result":{"state":1,"isDirty":0}}"""
        // extra is JSON field text that starts with a comma; here it adds a customer number and a
        // comment.
        val order = webOrder(8101, 0, extra = ""","customerNumber":"C001","comment":"no onions"""")

        val fresh = WebOrderHelper.autoProcessOrders(listOf(order), null, null)

        // Returns the orders taken as new; here that is the one order.
        assertEquals(listOf(order), fresh)
        // State and comment are written after the call returns, hence the polling.
        assertTrue(waitFor { TakeoutOrderDao.getInstance().getById(8101)?.state == 1 })
        assertTrue(waitFor { TakeoutOrderDao.getInstance().getById(8101)?.comment?.contains("Wang Wu 13900000000") == true })
        // The member lookup must send the order's customer number.
        assertTrue(cloud.bodiesOf("queryCustomerByNumber")[0].contains("\"customerNumber\":\"C001\""))
        assertTrue(cloud.bodiesOf("NewOrderReceived")[0].contains(order.orderNo))
    }

    @Test fun orderSeenAgainUnchangedIsNotNewAndNotAcknowledgedAgain() {
        // The first pass stores the order; an identical second pass must report nothing new and
        // nothing to cancel.
        WebOrderHelper.autoProcessOrders(listOf(webOrder(8201, 1)), null, null)
        val needCancel = ArrayList<ProductOrderAndItems>()
        val fresh = WebOrderHelper.autoProcessOrders(listOf(webOrder(8201, 1)), null, needCancel)
        assertTrue(fresh.isEmpty())
        assertTrue(needCancel.isEmpty())
        // The condition is never true, so this simply waits 300 ms to let any late acknowledgement
        // arrive. No acknowledgement is allowed for either pass of this state-1 order.
        waitFor(300) { false }
        assertTrue(cloud.bodiesOf("NewOrderReceived").isEmpty())
    }

    @Test fun cancelledTakeoutOrderReversesItsTicketAndPrintsACancelSlip() {
        val order = webOrder(8301, 1, "MEITUAN_WAIMAI")
        WebOrderHelper.autoProcessOrders(listOf(order), null, null)
        // A ticket is created from a state-4 copy of the same order, so that there is one to
        // reverse.
        val ticket = WebOrderHelper.createTicketFromOrder(webOrder(8301, 4, "MEITUAN_WAIMAI"), null, null, null)!!

        val cancelAndComplete = ArrayList<ProductOrderAndItems>()
        val needCancel = ArrayList<ProductOrderAndItems>()
        // The state-3 copy must land in both lists, and the stored order must take state 3.
        WebOrderHelper.autoProcessOrders(listOf(webOrder(8301, 3, "MEITUAN_WAIMAI")), cancelAndComplete, needCancel)

        assertEquals(listOf(8301L), needCancel.map { it.id })
        assertEquals(listOf(8301L), cancelAndComplete.map { it.id })
        assertEquals(3, TakeoutOrderDao.getInstance().getById(8301)!!.state)
        val stored = TicketDao.getInstance().queryTickets("webOrderNo=?", arrayOf(order.orderNo))
        assertEquals(1, stored[0].sdkTicket.reversed)
        val slip = printer.jobsOf<TicketPrintBuilder>().single()
        // The cancel slip must be a TicketPrintBuilder of type 6 for the same ticket uid.
        assertEquals(6, slip.type)
        assertEquals(ticket.sdkTicket.uid, slip.ticket.sdkTicket.uid)
    }

    @Test fun cancelLeavesSelfRunOrdersAndOrdersWithoutATicketAlone() {
        // An order built without a source argument, unlike the one below; the test expects neither
        // to print or reverse anything.
        val selfRun = webOrder(8401, 3)
        WebOrderHelper.createTicketFromOrder(webOrder(8401, 4), null, null, null)
        WebOrderHelper.cancelWebOrder(selfRun)
        WebOrderHelper.cancelWebOrder(webOrder(8402, 3, "MEITUAN_WAIMAI"))

        assertTrue(printer.jobsOf<TicketPrintBuilder>().isEmpty())
        // The self-run order's ticket keeps reversed at 0.
        assertEquals(0, TicketDao.getInstance().queryTickets("webOrderNo=?", arrayOf(selfRun.orderNo))[0].sdkTicket.reversed)
    }

    @Test fun submitToServerPrintsTheOrderSlipWithoutSavingATicket() {
        val order = webOrder(8501, 1, "MEITUAN_WAIMAI")
        WebOrderHelper.submitOrderToServer(order, 2)

        val slip = printer.jobsOf<OrderReceiptTemplate>().single()
        // The slip's type matches the 2 passed to submitOrderToServer.
        assertEquals(2, slip.type)
        assertFalse(TicketDao.getInstance().isWebOrderExist(order.orderNo))
    }

    /**
     * Builds one area (uid 3) with one table (uid 31, named A1) at the given showState and zero
     * amount. It also resets the static hang-receipt state that earlier tests could leave in
     * AppStatic.
     */
    private fun hall(showState: Int): SdkRestaurantTable {
        val table = SdkRestaurantTable(31, 3, "A1", "A1", 1, "2024-05-01 00:00:00", "2024-05-01 00:00:00")
        table.showState = showState
        table.amount = BigDecimal.ZERO
        AppStatic.sdkRestaurantAreas = listOf(SdkRestaurantArea(3, "Hall", 1, 0, mutableListOf(table)))
        AppStatic.hangReceipts = ArrayList()
        AppStatic.sameIdMap = HashMap()
        AppStatic.tableUidMap = HashMap()
        AppSettings.hangReceiptMode = 0
        AppSettings.guiderEnabled = false
        return table
    }

    /**
     * A state-1 order naming area Hall and table A1, with deliveryType 1; the delivery test shows
     * the same fields without it are not hung.
     */
    private fun dineIn(id: Long) = webOrder(id, 1, extra = ""","restaurantAreaName":"Hall","restaurantTableName":"A1"""")
        .apply { deliveryType = 1 }

    private fun hungFor(order: ProductOrderAndItems): List<HangReceipt> =
        HangReceiptDao.getInstance().query(null, null).filter { it.webOrderNo == order.orderNo }

    @Test fun dineInOrderIsHungOnItsFreeTable() {
        val table = hall(showState = 0)
        val order = dineIn(8601)

        WebOrderHelper.processHangOrders(listOf(order))

        val hung = hungFor(order).single()
        assertEquals(501L, hung.products.single().sdkProduct.uid)
        // compareTo ignores scale, so 1 and 1.00 compare equal.
        assertEquals(0, BigDecimal.ONE.compareTo(hung.products.single().qty))
        assertEquals(order.orderNo, AppStatic.hangReceipts.single().webOrderNo)
        assertEquals(5, table.showState)
        assertEquals(0, BigDecimal("25").compareTo(table.amount))
        // The table uid maps to the list of sameIds hung on it.
        assertEquals(listOf(hung.sameId), AppStatic.tableUidMap[31L])
        // paid online and not auto-printed: its labels go out for the table
        assertEquals(1, printer.jobsOf<ReceiptLabelJobTemplate>().size)
    }

    @Test fun anOrderProcessedAgainIsNotHungOnItsTableTwice() {
        val table = hall(showState = 0)
        val order = dineIn(8651)

        WebOrderHelper.processHangOrders(listOf(order))
        // Processing the same order twice must not hang it again; the amount stays 25 rather than
        // 50.
        WebOrderHelper.processHangOrders(listOf(order))

        assertEquals(1, hungFor(order).size)
        assertEquals(1, AppStatic.hangReceipts.size)
        assertEquals(0, BigDecimal("25").compareTo(table.amount))
    }

    @Test fun ordersForBusyTablesOrForDeliveryAreNotHung() {
        // Per the test name, showState 1 is a busy table, so the dine-in order must not be hung.
        hall(showState = 1)
        val busy = dineIn(8701)
        // Same table fields, but deliveryType is left at webOrder's value, so the order counts as
        // delivery.
        val delivery = webOrder(8702, 1, extra = ""","restaurantAreaName":"Hall","restaurantTableName":"A1"""")
        WebOrderHelper.processHangOrders(listOf(busy, delivery))
        assertTrue(hungFor(busy).isEmpty())
        assertTrue(hungFor(delivery).isEmpty())
        assertTrue(AppStatic.hangReceipts.isEmpty())
    }

    @Test fun takenInOrderPrintsItsLabelKitchenSlipAndOrderSlipOnTheLanPrintersTheSettingsName() {
        LanPrinter().use { receipt -> LanPrinter().use { kitchen -> LanPrinter().use { label ->
            SettingPrefs.saveNetPrinterIp("127.0.0.1"); SettingPrefs.saveNetPrinterPort("${receipt.port()}")
            SettingPrefs.saveKitchenPrinterIp("127.0.0.1"); SettingPrefs.saveKitchenPrinterPort("${kitchen.port()}")
            SettingPrefs.saveLabelPrinterIp("127.0.0.1"); SettingPrefs.saveLabelPrinterNetPort("${label.port()}")
            SettingPrefs.saveLabelPrinterEnabled(true)
            // Saves product 501 locally under the name that each printer's output must contain.
            ProductDao.getInstance().saveProduct(SdkProduct(501).apply {
                name = "Beef noodles"; barcode = "690001"; attribute1 = "y"; attribute2 = "y"; enable = 1; sellPrice = BigDecimal("25")
            })
            // The extension registration made during service start gets an error reply.
            cloud.replies["RegisterExtension"] = """{"status":"error","messages":["no host POS"]}"""
            // The service is created here and destroyed in finally, even when an assertion fails.
            val service = Robolectric.buildService(SystemService::class.java).create()
            try {
                val order = webOrder(8801, 1, "MEITUAN_WAIMAI")
                WebOrderHelper.dispatchOrder(order, 0)
                WebOrderHelper.submitOrderToServer(order, 2)

                val gb = charset("GB18030")
                // Each socket has up to 8 s to receive the product name, decoded as GB18030.
                for (lan in listOf(label, kitchen, receipt)) assertTrue(waitFor(8000) { String(lan.bytes(), gb).contains("Beef noodles") })
                assertTrue(String(receipt.bytes(), gb).contains(order.orderNo))
            } finally {
                service.destroy()
                // Clears every printer left in the shared registry, not only the recording one.
                PrinterRegistry.getInstance().printers.forEach { PrinterRegistry.getInstance().unregister(it) }
            }
        } } }
    }
}
