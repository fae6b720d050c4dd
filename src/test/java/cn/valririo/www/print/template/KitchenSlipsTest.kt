/*
 * Renders kitchen, reservation and dish-refund slips and checks their lines on 48- and
 * 32-character SerialPrinters. setUp installs KITCHEN_TEMPLATE as both kitchen templates, reloads
 * ticket templates and turns beeping on. Tests that change a template reload the templates before
 * rendering. tearDown turns beeping off and empties AppStatic.localUserPrinters, so printer rules
 * set by one test do not reach the next.
 */
package cn.valririo.www.print.template

import cn.garravan.valririo.sync.entity.SyncUserPrinter
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.TakeoutOrderDao
import cn.valririo.www.hardware.printer.SerialPrinter
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.order.OrderItem
import cn.valririo.www.vo.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** Kitchen tickets as TicketPrintRouter lays them out per printer, and the reservation and dish-refund slips. */
@RunWith(RobolectricTestRunner::class)
class KitchenSlipsTest {
    private lateinit var cashier: SdkCashier
    /**
     * Shared by all tests; the template test renders with both widths.
     */
    private val wide = SerialPrinter().apply { lineWidth = 48 }
    private val narrow = SerialPrinter().apply { lineWidth = 32 }

    @Before fun setUp() {
        cashier = openShop()
        AppStatic.userOption.kitchenPrinterTemplate = KITCHEN_TEMPLATE
        AppStatic.userOption.kitchenPrinterTemplate80 = KITCHEN_TEMPLATE
        AppSettings.loadTicketTemplates()
        AppSettings.simplePrintLarge = false
        AppSettings.beepOnPrint = true
    }

    @After fun tearDown() {
        AppSettings.beepOnPrint = false
        AppStatic.localUserPrinters = ArrayList()
    }

    /**
     * Passing W81 ties the ticket to the take-out order that the web-order test inserts; the
     * default leaves webOrderNo unset.
     */
    private fun ticket(webOrderNo: String? = null) = Ticket(SdkTicket(880001).apply {
        sn = "T880001"; datetime = "2024-05-01 12:30:00"; sdkCashier = cashier; this.webOrderNo = webOrderNo
    }, BigDecimal("42"), BigDecimal.ZERO, null, null, 0, 0).apply {
        sdkRestaurantTables = listOf(SdkRestaurantTable(31, 3, "A3", "A3", 1, null, null).apply { restaurantAreaName = "Hall" })
    }

    private val noodles get() = Product(SdkProduct(501).apply { name = "Beef noodles"; sellPrice = BigDecimal("18") }, BigDecimal("2"))
    private val tea get() = Product(SdkProduct(502).apply { name = "Green tea"; sellPrice = BigDecimal("6") }, BigDecimal.ONE)

    @Test fun templateTicketNamesPrinterTableItemsAndBeeps() {
        for (printer in listOf(wide, narrow)) {
            // The noodles are passed twice, quantity 2 each, which is what the merge into 4 below
            // depends on.
            val lines = render(TicketPrintRouter(ticket(), listOf(noodles, tea, noodles), 1), printer)
            // With beepOnPrint on, the beep string is the very first line.
            assertEquals(printer.beepStr, lines.first())
            val text = lines.text()
            assertTrue(text, text.contains("Kitchen printer 1"))
            assertTrue(text.contains("A3"))
            // The table-number barcode field renders as an ABCD/DCBA marker holding A3.
            assertTrue(text.contains("####ABCDA3DCBA####"))
            // the two noodle lines are merged into one of 4
            assertEquals(1, text.split("Beef noodles").size - 1)
            assertTrue(lines.lineWith("Beef noodles")!!.contains("4"))
            assertTrue(text.contains("Green tea"))
        }
    }

    @Test fun returnedAndHeldDishesCarryTheirTitleAndNotes() {
        // Print count 1 and flag 5 select the returned-and-held layout checked below.
        val job = TicketPrintRouter(ticket(), listOf(noodles), 1).apply { setPrintCount(1); setFlag(5) }
        val text = render(job, wide).text()
        assertTrue(text, text.contains("Wait  Return dishes"))
        assertTrue(text.contains("Hold these dishes until called"))
        assertTrue(text.contains("Cancelled"))
    }

    @Test fun webOrderRuleOfTheCategoryPrinterDecidesWhetherAndHowItPrints() {
        val item = Item().apply { id = 811L; orderId = 81L; productUid = 501L; productName = "Beef noodles"; productQuantity = BigDecimal.ONE }
        assertTrue(TakeoutOrderDao.getInstance().insert(ProductOrderAndItems().apply {
            id = 81L; orderNo = "W81"; orderSource = "MEITUAN_WAIMAI"; orderSourceKey = "1"; datetime = java.util.Date(); orderItems = listOf(item)
        }))
        fun printerWithRule(rule: String) = LocalUserPrinter().apply {
            syncUserPrinter = SyncUserPrinter().apply { uid = 900; name = "Noodle bar"; printType = 1; orderPrintTypeRule = rule }
        }
        AppStatic.localUserPrinters = arrayListOf(printerWithRule("""[{"orderType":1,"printType":1}]"""))
        // With an orderType 1 rule, this printer produces no output at all, returned as null
        // rather than an empty list.
        assertNull(TicketPrintRouter(ticket("W81"), listOf(noodles), 900).toPrintStrings(wide))

        AppStatic.localUserPrinters = arrayListOf(printerWithRule("""[{"orderType":2,"printType":1}]"""))
        // Changing only the rule to orderType 2 lets the same ticket print, with the printer name
        // taken from syncUserPrinter.
        val text = render(TicketPrintRouter(ticket("W81"), listOf(noodles), 900), wide).text()
        assertTrue(text, text.contains("Noodle bar") && text.contains("Beef noodles"))
    }

    @Test fun withoutATemplateTheBuiltInLayoutsCutOnceOrOncePerDish() {
        // An empty 80 template makes the wide printer fall back to a built-in layout.
        AppStatic.userOption.kitchenPrinterTemplate80 = ""
        AppSettings.loadTicketTemplates()
        val detailed = render(TicketPrintRouter(ticket(), listOf(noodles, tea), 1), wide)
        // The detailed built-in layout cuts once per dish, so two dishes give two cuts.
        assertEquals(2, detailed.count { it == wide.cutStr })
        assertTrue(detailed.text().contains("Beef noodles") && detailed.text().contains("Green tea"))

        AppSettings.simplePrintLarge = true
        val compact = render(TicketPrintRouter(ticket(), listOf(noodles, tea), 1), wide)
        assertEquals(wide.cutStr, compact.last())
        assertEquals(1, compact.count { it == wide.cutStr })
        // The compact layout prints quantity before name, as in 2 x Beef noodles, and cuts only
        // once, at the end.
        assertTrue(compact.text(), Regex("2 +x Beef noodles").containsMatchIn(compact.text()))
    }

    @Test fun reservationSlipFillsNumberOrderUnitAndAttributes() {
        // Clearing the template sends the reservation to its built-in layout, which joins
        // attributes with a full-width comma and leaves no #item markers.
        AppStatic.userOption.kitchenPrinterTemplate = ""
        AppSettings.loadTicketTemplates()
        val order = VerificationOrderDetial().apply {
            daySeq = "A12"; time = "2024-05-01 18:30"; orderNo = "R2405010001"
            items = listOf(VerificationOrderDetial.Item().apply {
                productName = "Roast duck"; productBarcode = "6900001"; productQuantity = BigDecimal("2")
                attrs = listOf(VerificationOrderDetial.Item.Attr().apply { attributeName = "Half" }, VerificationOrderDetial.Item.Attr().apply { attributeName = "Sliced" })
            })
        }
        val text = render(ReserveJob(order), narrow).text()
        assertTrue(text, text.contains("A12") && text.contains("R2405010001") && text.contains("2024-05-01 18:30"))
        assertTrue(text.contains("Roast duck"))
        assertTrue(text.contains("Half，Sliced"))
        assertFalse(text.contains("#item"))
    }

    @Test fun reservationSlipListsItsItemsWhenTheTemplateHasNoItemBlock() {
        // A template with no #item block, yet the items must still be listed.
        AppStatic.userOption.kitchenPrinterTemplate = "牌号：#{牌号}\n单号:#{单号}\n"
        AppSettings.loadTicketTemplates()
        val order = VerificationOrderDetial().apply {
            daySeq = "A12"; time = "2024-05-01 18:30"; orderNo = "R2405010001"
            items = listOf(VerificationOrderDetial.Item().apply { productName = "Roast duck"; productBarcode = "6900001"; productQuantity = BigDecimal("2") })
        }
        val text = render(ReserveJob(order), narrow).text()
        assertTrue(text, text.contains("R2405010001") && text.contains("Roast duck"))
    }

    @Test fun dishRefundSlipMarksEveryDishAsReturned() {
        // The area name keeps a trailing space, so Hall plus A3 yields the Hall A3 shown on the
        // table line.
        val table = SdkRestaurantTable(31, 3, "A3", "A3", 1, null, null).apply { restaurantAreaName = "Hall " }
        val items = listOf(OrderItem().apply { productName = "Beef noodles"; quantity = BigDecimal("1") })
        val lines = render(RefundKitchenJob(table, 4, items))
        val text = lines.text()
        assertTrue(text, text.contains("Dish refund"))
        assertTrue(text.contains("Table：Hall A3") && text.contains("Guests：4"))
        // The returned dish line starts with the Return dishes prefix joined directly to the name
        // and ends in its quantity, 1.
        assertTrue(lines.lineWith("Return dishesBeef noodles")!!.trimEnd().endsWith("1"))
    }

    companion object {
        /**
         * Fields in #{...} are filled per slip, and the text between the two #item lines repeats
         * once per dish.
         */
        const val KITCHEN_TEMPLATE = "#{设备名}\r\n牌号：[%#{牌号}%]\r\n#{牌号条形码}\r\n时间：#{下单时间}\r\n" +
            "--------------------------------\r\n#item\r\n[[#{商品名称}  #{数量}]]\r\n#item\r\n"
    }
}
