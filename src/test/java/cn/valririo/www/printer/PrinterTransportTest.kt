/*
 * Sends print jobs through PrintDispatcher and PrinterRegistry to real printer classes and checks
 * what arrives. Network printers talk to a local LanPrinter socket, and the serial printer writes
 * to a temp file. Each test then checks the raw ESC/POS bytes, the Otto PrintEvent and DeviceEvent
 * traffic and the printHistory rows. setUp opens the database, sets the signed-in user and
 * account, and registers the bus listener. Printers are added only through register, so tearDown
 * can remove them from the process-wide registry. Printing runs on other threads, so results are
 * polled with waitFor and the event lists are read under their own locks.
 */
package cn.valririo.www.printer

import app.printer.inner.InnerPrinter
import cn.garravan.valririo.sync.entity.SyncNotification
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.PrintEvent
import cn.valririo.www.prefs.PrefsUtil
import cn.valririo.www.print.template.StoreNotificationTemplate
import cn.valririo.www.service.hang.PrinterRegistry
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkUser
import cn.valririo.www.weborder.openDb
import cn.valririo.www.weborder.waitFor
import com.squareup.otto.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.printer.LanPrinter
import java.io.File
import java.math.BigDecimal
import java.nio.charset.Charset

/** A print job reaches the printers whose filters match and arrives as ESC/POS bytes. */
@RunWith(RobolectricTestRunner::class)
class PrinterTransportTest {
    /**
     * Received bytes are decoded with this charset so that Chinese product names can be matched as
     * text.
     */
    private val gb = Charset.forName("GB18030")
    /**
     * Holds every printer added through register, so that tearDown unregisters exactly these from
     * the singleton registry.
     */
    private val registered = ArrayList<BasePrinter2>()
    private val events = ArrayList<PrintEvent>()
    private val devices = ArrayList<DeviceEvent>()
    private val listener = object {
        @Subscribe fun on(e: PrintEvent) { synchronized(events) { events.add(e) } }
        @Subscribe fun on(e: DeviceEvent) { synchronized(devices) { devices.add(e) } }
    }

    @Before fun setUp() {
        openDb()
        AppStatic.sdkUser = SdkUser(1).apply { company = "Garden Cafe" }
        AppStatic.valririoAccount = cn.valririo.www.mo.ValririoAccount("garden", "pwd", true)
        // The bus is shared between tests, so the listener is unregistered again in tearDown.
        BusProvider.getInstance().register(listener)
    }

    @After fun tearDown() {
        BusProvider.getInstance().unregister(listener)
        // Removes only what this test registered; anything left would stay in the singleton
        // registry for later tests.
        registered.forEach { PrinterRegistry.getInstance().unregister(it) }
    }

    /**
     * Returns the printer itself so that it can be used inline, as in registerKitchenPrinter1.
     */
    private fun register(p: BasePrinter2) = p.also { registered.add(it); PrinterRegistry.getInstance().register(it) }

    /**
     * Naive subsequence search: each Int is narrowed to a byte, then every start index from 0 to
     * size minus the pattern length is tried. For example, [1B 40 41].has(0x1B, 0x40) matches at
     * index 0. If the pattern is longer than the array, the range is empty and the result is
     * false.
     */
    private fun ByteArray.has(vararg part: Int): Boolean {
        val b = ByteArray(part.size) { part[it].toByte() }
        return (0..size - b.size).any { i -> b.indices.all { this[i + it] == b[it] } }
    }

    @Test fun kitchenTicketGoesToTheLanPrinterOfItsSlotWithAHistoryRow() {
        LanPrinter().use { lan ->
            registerKitchenPrinter1(lan)

            val ticket = Ticket(SdkTicket(880001).apply { sn = "T880001"; datetime = "2024-05-01 12:30:00"; sdkCashier = cn.valririo.www.vo.SdkCashier(7).apply { name = "Anna" } }, BigDecimal("30"), BigDecimal.ZERO, null, null, 0, 0)
            val noodles = Product(SdkProduct(501).apply { name = "牛肉面"; attribute2 = "y"; sellPrice = BigDecimal("18") }, BigDecimal("2"))
            val tea = Product(SdkProduct(502).apply { name = "Green tea"; sellPrice = BigDecimal("6") }, BigDecimal.ONE)
            // Only the noodles carry attribute2, and the test expects them alone on the slot-1
            // printer while the tea is left out.
            PrintDispatcher.dispatchKitchenPrint(ticket, listOf(noodles, tea), 12, 1, null)

            // GS V 0, the ESC/POS paper cut, closes the ticket, so the whole buffer is read only
            // after it appears.
            assertTrue(waitFor(8000) { lan.bytes().has(0x1D, 0x56, 0x00) })
            assertTrue("no kitchen-client order for a printer", synchronized(devices) { devices.none { it.type == 4 } })
            val bytes = lan.bytes()
            // ESC @ is the ESC/POS initialize command at the start of the job.
            assertTrue(bytes.has(0x1B, 0x40))
            val text = String(bytes, gb)
            assertTrue(text, text.contains("牛肉面"))
            assertFalse("only slot-1 products", text.contains("Green tea"))
            DatabaseHelper.getDatabase().rawQuery("select printState, printData from printHistory", null).use { c ->
                assertTrue(c.moveToLast())
                // The state is re-queried through lastPrintState because cursor c was opened
                // before the row may have reached 2, the state this success test waits for; c is
                // used only for printData.
                assertTrue(waitFor { lastPrintState() == 2 })
                assertTrue(c.getString(1).contains("牛肉面"))
            }
        }
    }

    @Test fun receiptJobPrintsThroughTheSerialDevice() {
        // The temp file's path becomes the serial device, so readBytes shows exactly what the
        // printer wrote.
        val device = File.createTempFile("ttyS", ".dev")
        PrefsUtil.putString("serialPath", device.path)
        val printer = InnerPrinter.getInstance()
        register(printer)
        val note = SyncNotification().apply { uid = 9; title = "Stocktake"; message = "Close at 20:00 for stocktake." }
        val job = StoreNotificationTemplate(note)
        PrinterRegistry.getInstance().submitJob(job)

        assertTrue(waitFor { device.readBytes().has(0x1D, 0x56, 0x00) })
        val bytes = device.readBytes()
        assertTrue(bytes.has(0x1B, 0x40))
        val text = String(bytes, gb)
        // The company name comes from the AppStatic.sdkUser set in setUp.
        assertTrue(text.contains("Stocktake") && text.contains("Garden Cafe"))
    }

    @Test fun jobWithoutAMatchingFilterIsNotPrinted() {
        val device = File.createTempFile("ttyS", ".dev")
        PrefsUtil.putString("serialPath", device.path)
        register(InnerPrinter.getInstance())
        val ticket = Ticket(SdkTicket(1), BigDecimal.ONE, BigDecimal.ZERO, null, null, 0, 0)
        // kitchen jobs are for kitchen slots, not the receipt printer
        PrinterRegistry.getInstance().submitJob(cn.valririo.www.print.template.TicketPrintRouter(ticket, listOf<Product>(), 1L), 1L)
        // Because the test asserts that nothing arrives, it waits for a fixed 300 ms instead of
        // polling for a condition.
        Thread.sleep(300)
        assertEquals(0, device.length())
    }

    /**
     * Each test passes its own uid, which also becomes the sn.
     */
    private fun kitchenTicket(uid: Long) = Ticket(SdkTicket(uid).apply { sn = "T$uid"; datetime = "2024-05-01 12:30:00"; sdkCashier = cn.valririo.www.vo.SdkCashier(7).apply { name = "Anna" } }, BigDecimal("30"), BigDecimal.ZERO, null, null, 0, 0)
    /**
     * As a getter, it builds a fresh Product on each access, so tests share no mutable instance.
     */
    private val noodles get() = Product(SdkProduct(501).apply { name = "牛肉面"; attribute2 = "y"; sellPrice = BigDecimal("18") }, BigDecimal("2"))

    /** The print state of the newest print history row. */
    private fun lastPrintState() = DatabaseHelper.getDatabase().rawQuery("select printState from printHistory", null).use { it.moveToLast(); it.getInt(0) }

    /** The network printer of kitchen slot 1, on the given stand-in. */
    private fun registerKitchenPrinter1(lan: LanPrinter) {
        // Routing is done by kitchen slot here; the first test shows a product with attribute2
        // reaching slot 1.
        AppSettings.useCatePrinters = false
        PrefsUtil.putString("kitchenIp1", "127.0.0.1")
        // The printer connects to kitchenIp1 at this port, which is the local LanPrinter socket.
        register(NetworkPrinter(1).apply { port = lan.port() })
    }

    @Test fun aPrinterThatNeverAnswersFailsTheJobInsteadOfHangingThePrintThread() {
        // In silent mode the socket accepts and reads but never answers, so the job must end with
        // an error PrintEvent within 15 s and history state 3.
        LanPrinter().silent(true).use { lan ->
            registerKitchenPrinter1(lan)
            PrintDispatcher.dispatchKitchenPrint(kitchenTicket(880002), listOf(noodles), 12, 1, null)
            assertTrue(waitFor(15000) { synchronized(events) { events.any { it.printErrorMsg != null } } })
            assertTrue(waitFor { lastPrintState() == 3 })
        }
    }

    @Test fun aPrinterOutOfPaperThatStopsAnsweringFailsTheJobInsteadOfReportingItPrinted() {
        // The test name reads this frame as out of paper. It is sent on connect, and the final
        // assertion requires that no ticket bytes are written after it.
        LanPrinter().status(byteArrayOf(0, 0, 0, 0x40)).use { lan ->
            registerKitchenPrinter1(lan)
            PrintDispatcher.dispatchKitchenPrint(kitchenTicket(880004), listOf(noodles), 12, 1, null)
            assertTrue(waitFor(15000) { lastPrintState() == 3 })
            // Index 1 is the kitchen slot. A type 4 event must arrive, and none of type 1, the
            // type the success case of the last-printer test waits for.
            assertTrue(waitFor { synchronized(devices) { devices.any { it.index == 1L && it.type == 4 } } })
            assertTrue(synchronized(devices) { devices.none { it.index == 1L && it.type == 1 } })
            assertEquals(0, lan.bytes().size)
        }
    }

    @Test fun aPrinterOutOfPaperThatHangsUpFailsTheJobInsteadOfWaitingForever() {
        // In hangUp mode the socket sends the status frame on connect and then closes the
        // connection.
        LanPrinter().hangUp(true).use { lan ->
            registerKitchenPrinter1(lan)
            // out of paper, then out of paper with an error to be cleared first
            for ((uid, status) in listOf(880008L to byteArrayOf(0, 0, 0, 0x40), 880009L to byteArrayOf(0x20, 0, 0, 0x40))) {
                // The status is set before each dispatch because the LanPrinter reads it per
                // connection and per answer.
                lan.status(status)
                PrintDispatcher.dispatchKitchenPrint(kitchenTicket(uid), listOf(noodles), 12, 1, null)
                assertTrue("job $uid", waitFor(15000) { lastPrintState() == 3 })
            }
        }
    }

    @Test fun aPrinterReportingAnErrorAfterTheTicketGetsItAFewTimesAtMostThenFailsTheJob() {
        // This frame is also sent after every chunk received, so each try of the ticket is
        // answered with the same status.
        LanPrinter().status(byteArrayOf(0, 0, 0x20, 0)).use { lan ->
            registerKitchenPrinter1(lan)
            PrintDispatcher.dispatchKitchenPrint(kitchenTicket(880005), listOf(noodles), 12, 1, null)
            assertTrue(waitFor(15000) { lastPrintState() == 3 })
            val bytes = lan.bytes()
            // Counts adjacent ESC @ pairs, one per copy sent. Two retries after the first try give
            // 3, which is still inside 1..3.
            assertTrue("one copy per try", (0 until bytes.size - 1).count { bytes[it] == 0x1B.toByte() && bytes[it + 1] == 0x40.toByte() } in 1..3)
        }
    }

    @Test fun aTicketForAPrinterThatWentOffAfterTheLastOneIsReportedFailed() {
        LanPrinter().use { lan ->
            registerKitchenPrinter1(lan)
            PrintDispatcher.dispatchKitchenPrint(kitchenTicket(880006), listOf(noodles), 12, 1, null)
            assertTrue(waitFor(8000) { synchronized(devices) { devices.any { it.index == 1L && it.type == 1 } } })
            // Closing the server socket refuses the next connection, so the second ticket must end
            // in a type 4 event for slot 1.
            lan.close()
            PrintDispatcher.dispatchKitchenPrint(kitchenTicket(880007), listOf(noodles), 12, 1, null)
            assertTrue(waitFor(8000) { synchronized(devices) { devices.any { it.index == 1L && it.type == 4 } } })
        }
    }

    @Test fun kitchenDraftReachesTheKitchenClientOfItsSlot() {
        // In kitchen client mode no status frames are sent; each chunk received is answered with
        // receiveSuccess.
        LanPrinter().kitchenClient(true).use { client ->
            AppSettings.useCatePrinters = false
            PrefsUtil.putString("kitchenIp2", "127.0.0.1")
            // Slot 2 takes its address from kitchenIp2, set above, and its port from the socket.
            val printer = KitchenNetPrinter(2)
            printer.port = client.port()
            register(printer)
            // The test expects the soup, with attribute3 set, to reach slot 2.
            val soup = Product(SdkProduct(503).apply { name = "Soup"; attribute3 = "y"; sellPrice = BigDecimal("9") }, BigDecimal.ONE)
            PrintDispatcher.dispatchKitchenPrint(kitchenTicket(880003).apply { markNO = "A12" }, listOf(soup), 12, 1, null)
            assertTrue(waitFor(8000) { synchronized(devices) { devices.any { it.index == 2L && it.type == 1 } } })
            // The kitchen client gets JSON in which the ticket's markNO appears as numberName.
            assertTrue(String(client.bytes(), gb).contains("\"numberName\":\"A12\""))
        }
    }
}
