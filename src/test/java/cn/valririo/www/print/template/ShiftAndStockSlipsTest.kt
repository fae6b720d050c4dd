/*
 * Renders the shift-report and stock slip templates through a serial printer and checks totals
 * worked out from the test data. setUp opens the shop and keeps its cashier. Tests that must show
 * buy prices or profit replace the signed-in cashier with one that holds an extra right, through
 * grantBuyPriceAuth. The handover test first records receipts in the shared cashier data. The
 * allocation test inserts a delivery route row and links the order to it by the row's generated
 * id. The other tests build their models directly and render them.
 */
package cn.valririo.www.print.template

import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.hardware.printer.SerialPrinter
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.mo.SdkSaleProduct
import cn.valririo.www.mo.sorting.NeedAllocationOrder
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.vo.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** Slips of the shift and stock family: handover, daily summary, sales by product, stock flow, outbound, picking, allocation. */
@RunWith(RobolectricTestRunner::class)
class ShiftAndStockSlipsTest {
    private lateinit var cashier: SdkCashier

    @Before fun setUp() {
        cashier = openShop()
    }

    /** Lets the signed-in cashier see buy prices and profit. */
    private fun grantBuyPriceAuth() {
        // One permission entry, tied to the opened shop's cashier, granting a single SdkAuth with
        // a fixed id.
        val auth = SdkCashierAuth(1, cashier, SdkAuth(1376879633495704861L), 1, null, null)
        // The new login cashier stays in AppStatic, so every slip rendered later in the same test
        // sees the extra right.
        AppStatic.cashierData.loginCashier = SdkCashier(7, listOf(auth), "007", "", "Anna", "", 1, 1, 1, null, null)
    }

    @Test fun handoverListsTheShiftSalesRefundsAndCashier() {
        AppStatic.cashierData.loginDatetime = "2024-05-01 08:00:00"
        AppStatic.payMethods = arrayListOf(SdkCustomerPayMethod().apply { code = 1; name = "Cash"; showName = "Cash"; enable = 1 })
        // updatePayments runs after the payment-method list is replaced, so the cashier data knows
        // the cash method, code 1, before any receipt is saved.
        AppStatic.cashierData.updatePayments()
        val pay = SdkTicketPayment().apply { payMethodCode = 1; amount = BigDecimal("30") }
        // A sale of 30 paid in cash. The next call records a refund of −5 with no payment list.
        AppStatic.cashierData.saveReceiptData(false, false, BigDecimal("30"), listOf(pay), null, null, null, null, 1)
        AppStatic.cashierData.saveReceiptData(false, true, BigDecimal("-5"), null, null, null, null, null, 2)

        val lines = render(HandoverReceipt(AppStatic.cashierData, false, false, null))
        val text = lines.text()
        assertTrue(text, text.contains("Handover") && text.contains("Anna-007") && text.contains("Start: 2024-05-01 08:00:00"))
        // Receipts are expected to count only the sale (1), refunds to show 5 without the sign,
        // and cash in the drawer to stay 30 because the refund carries no payment.
        assertTrue(lines.lineWith("Receipts")!!, lines.lineWith("Receipts")!!.trimEnd().endsWith(" 1"))
        assertTrue(lines.lineWith("Refunds")!!.trimEnd().endsWith(" 5"))
        assertTrue(lines.lineWith("Cash in drawer")!!.trimEnd().endsWith(" 30"))
        // The per-method row starts with the method name and ends with its count (1) and its
        // amount 30.
        assertTrue(lines.lineWith("(1)")!!, lines.lineWith("(1)")!!.startsWith("Cash") && lines.lineWith("(1)")!!.endsWith("(1) 30"))
        // With the first flag set, the same data prints under the history title.
        assertTrue(render(HandoverReceipt(AppStatic.cashierData, true, false, null)).text().contains("Handover history"))
    }

    @Test fun dailySummaryMasksProfitWithoutTheRightAndListsPaymentsAndCategories() {
        val summary = CashierSummaryDetail().apply {
            startDate = "2024-05-01 08:00:00"; endDate = "2024-05-01 22:00:00"
            totalAmount = BigDecimal("520"); totalQuantity = BigDecimal("14"); totalProfit = BigDecimal("210")
            totalAmountCash = BigDecimal("120"); totalAmountCard = BigDecimal("400"); totalAmountSavingCard = BigDecimal.ZERO
            totalAmountPassProduct = BigDecimal.ZERO; totalRechargeMoney = BigDecimal.ZERO; totalGiftMoney = BigDecimal.ZERO
            inStoreTicketCount = 10; outStoreTicketCount = 4; inStoreSpendTotalAmount = BigDecimal("380")
            inStorePeopleCount = 12; inStoreAverageSpend = BigDecimal("31.67")
        }
        val noodles = CategorySaleSummary().apply { sdkCategory = SdkCategory(1).apply { name = "Noodles" }; quantity = BigDecimal("9"); totalAmount = BigDecimal("300") }
        val text = render(CashierSummaryPrinter(summary, listOf(noodles))).text()
        assertTrue(text, text.contains("Garden Cafe"))
        // Start and end times are cut to minutes, so the seconds ":00" never appear.
        assertTrue(text.contains("2024-05-01 08:00") && !text.contains("08:00:00"))
        // Without the right, the profit value prints as ":**" and the figure 210 must not appear
        // anywhere.
        assertTrue(text.contains(":**"))
        assertFalse(text.contains("210"))
        // Line breaks are removed before matching because the payment list can wrap at the paper
        // width.
        assertTrue(text.replace("\r\n", "").contains("Cash:120.00,Bank card:400.00"))
        assertTrue(text.contains("Noodles") && text.contains("300.00"))

        grantBuyPriceAuth()
        // After the right is granted, the same summary prints the profit of 210.
        assertTrue(render(CashierSummaryPrinter(summary, listOf(noodles))).text().contains("210"))
    }

    @Test fun salesByProductPrintsEachCategoryWithItsSubtotal() {
        // Builds one sales row; this.qty and this.amount point to the row's fields, not to the
        // string parameters.
        fun p(name: String, cat: String, qty: String, amount: String) = SdkSaleProduct().apply {
            productName = name; categoryName = cat; this.qty = BigDecimal(qty); this.amount = BigDecimal(amount)
        }
        val lines = render(SaleProductTableTemplate(listOf(p("Beef noodles", "Noodles", "3", "54"), p("Pork noodles", "Noodles", "2", "32"),
            p("Green tea", "Drinks", "5", "30")), "Anna", "2024-05-01 08:00:00", "End of list"))
        // Each category header carries its subtotal: Noodles 54 + 32 = 86, Drinks 30.
        assertTrue(lines.lineWith("Noodles")!!, lines.lineWith("Noodles")!!.contains("86"))
        assertTrue(lines.lineWith("Drinks")!!.contains("30"))
        val row = lines.lineWith("Pork noodles")!!
        // A product row shows its quantity 2 and ends with its amount 32.
        assertTrue(row, row.contains("2") && row.trimEnd().endsWith("32"))
        assertTrue(lines.text().contains("End of list"))
    }

    /**
     * Builds a stock row from buy and sell prices and the actual quantity, in the unit "pc".
     */
    private fun stock(uid: Long, name: String, barcode: String, qty: String, buy: String, sell: String) =
        SdkProductCK(SdkProduct(uid).apply { this.name = name; this.barcode = barcode; buyPrice = BigDecimal(buy); sellPrice = BigDecimal(sell) }, 1).apply {
            actualQuantity = BigDecimal(qty); updateUnitName = "pc"
        }

    @Test fun inboundSlipShowsEachRowsBuyAmountAndTheTotals() {
        // The right is granted first because this slip shows buy amounts.
        grantBuyPriceAuth()
        val sync = SdkSync(1, 1, 1, null, null, 1, "", "Supplier delivery", "2024-05-01 09:00:00", 0, 0)
        val lines = render(StockFlowReceipt(1, listOf(stock(1, "Rice", "6901", "2", "10", "15"), stock(2, "Oil", "6902", "3", "20", "30")), cashier, sync, true))
        val text = lines.text()
        assertTrue(text, text.contains("Inbound"))
        assertTrue(text.contains("Anna-007"))
        // Row amounts use the buy price: Rice 2 × 10 = 20 and Oil 3 × 20 = 60, against 3 × 30 = 90
        // at the sell price. The total is 20 + 60 = 80.
        assertTrue(lines.lineWith("Rice(6901)")!!.contains("20"))
        val oil = lines.lineWith("Oil(6902)")!!
        // The Oil line must hold its own 60, not the slip total of 80.
        assertTrue(oil, oil.contains("60") && !oil.contains("80"))
        assertTrue(text.contains("Supplier delivery"))
        assertTrue(text.contains("80.00"))
    }

    @Test fun outboundSlipTotalsQuantityAndAmountOnBothPaperWidths() {
        fun product(uid: Long, name: String, qty: String, price: String) =
            Product(SdkProduct(uid).apply { this.name = name; buyPrice = BigDecimal(price) }, BigDecimal(qty))
        // Rice 2 × 3.50 = 7 and soy sauce 1 × 8 = 8, so the expected totals are quantity 3 and
        // amount 15 at both widths.
        val products = listOf(product(1, "Rice", "2", "3.50"), product(2, "Soy sauce", "1", "8"))
        val supplier = SdkSupplier(5).apply { name = "Fresh Farm" }
        for (width in listOf(32, 48)) {
            val printer = SerialPrinter().apply { lineWidth = width }
            val lines = render(OutboundReceipt(products, supplier, "to branch 2", 1), printer)
            val text = lines.text()
            assertTrue(text, text.contains("Garden Cafe") && text.contains("Fresh Farm"))
            assertTrue(lines.lineWith("Rice")!!.contains("7"))
            assertTrue(text.contains("3") && text.contains("15"))
            assertTrue(text.contains("to branch 2"))
        }
    }

    /**
     * The sorted quantity defaults to the ordered one unless a test passes a different value.
     */
    private fun item(uid: Long, name: String, qty: String, sorted: String = qty) = NeedAllocationOrderItem().apply {
        productUid = uid; productName = name; quantity = BigDecimal(qty); sortingQty = BigDecimal(sorted); productUnitName = "kg"
    }

    @Test fun pickingListSumsEachProductOverAllOrders() {
        val a = NeedAllocationOrder().apply { customerName = "Shop A"; items = listOf(item(1, "Potato", "3"), item(2, "Carrot", "1")) }
        val b = NeedAllocationOrder().apply { customerName = "Shop B"; items = listOf(item(1, "Potato", "2")) }
        val lines = render(SortingTaskReceipt(listOf(a, b), "2024-05-01 06:00"))
        assertTrue(lines.text().contains("2024-05-01 06:00"))
        // Potato is ordered by two shops, 3 + 2, and must appear once with the sum of 5kg.
        assertTrue(lines.lineWith("Potato")!!, lines.text().substringAfter("Potato").contains("5kg"))
        // Splitting on the name yields one more piece than the name has matches, so 1 means
        // exactly one Potato line.
        assertEquals(1, lines.text().split("Potato").size - 1)
        assertTrue(lines.text().contains("Anna"))
    }

    @Test fun allocationSlipNamesRouteCustomerAndOrderedAgainstSortedQuantities() {
        // The route is inserted with uid 88, but the order refers to it by the table's generated
        // id, which is read back below.
        DatabaseHelper.getDatabase().execSQL("insert into deliveryRoute(userId, uid, routeNumber, routeName, enable) values (1, 88, 'R1', 'North loop', 1)")
        val id = DatabaseHelper.getDatabase().rawQuery("select id from deliveryRoute where uid=88", null).use { it.moveToFirst(); it.getInt(0) }
        val order = NeedAllocationOrder().apply {
            customerName = "Shop A"; customerNumber = "C01"; deliveryRouteId = id; deliveryRouteStoreSortNumber = 3
            items = listOf(item(1, "Potato", "5", "4.8"))
        }
        val text = render(AllocationDeliveryReceipt(order)).text()
        // The route is printed as its name, a dash and the store's sort number 3.
        assertTrue(text, text.contains("North loop-3"))
        assertTrue(text.contains("C01") && text.contains("Shop A"))
        // Ordered 5kg is shown against sorted 4.8kg.
        assertTrue(text.contains("5kg / 4.8kg"))
    }

    @Test fun pickingAndAllocationSlipsPrintAShortNameBesideItsQuantity() {
        // Route id 0 with no customer data; both slips must still print the name at the start and
        // the quantity at the end of one line.
        val order = NeedAllocationOrder().apply { deliveryRouteId = 0; items = listOf(item(1, "Potato", "5", "4.8")) }
        val line = render(AllocationDeliveryReceipt(order)).lineWith("Potato")!!
        assertTrue(line, line.startsWith("Potato") && line.endsWith("5kg / 4.8kg"))
        val picking = render(SortingTaskReceipt(listOf(order), "2024-05-01 06:00")).lineWith("Potato")!!
        assertTrue(picking, picking.startsWith("Potato") && picking.endsWith("5kg"))
    }
}
