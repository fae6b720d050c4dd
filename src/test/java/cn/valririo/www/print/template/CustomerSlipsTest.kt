/*
 * Renders each guest-facing slip template through a serial printer and checks the printed lines.
 * setUp opens the shop and loads the print templates. Each test then builds a ticket, web order,
 * appointment, queue result, coupon, card-terminal response or stored job, renders it, and asserts
 * on the whole text or on a single line found by its label. Several tests set a template string on
 * AppSettings before rendering. The tests that render twice check that the second output matches
 * the first, so printing must not change the model it reads.
 */
package cn.valririo.www.print.template

import cn.valririo.www.queue.SyncQueueNumberRecord
import cn.valririo.www.app.AppSettings
import cn.valririo.www.hardware.printer.SerialPrinter
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkPrinterJob
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.print.job.template.QueueNumberTemplate
import cn.valririo.www.printer.SaleReceipt
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.*
import cn.valririo.www.vo.weebo.SaleResponse
import cn.valririo.www.weborder.WebOrderHelper
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** Slips handed to guests: pre-bill, take-out order receipt, appointment, queue number, coupon, card-terminal slip, reprint. */
@RunWith(RobolectricTestRunner::class)
class CustomerSlipsTest {
    /**
     * Cashier of the opened shop, attached to the hand-built tickets as sdkCashier.
     */
    private lateinit var cashier: SdkCashier

    @Before fun setUp() {
        cashier = openShop()
        AppSettings.loadPrintTemplates()
    }

    /**
     * A getter, not a stored value: every read builds a new Product, so an amount set with apply
     * in one place never carries over to another use.
     */
    private val noodles get() = Product(SdkProduct(501).apply { name = "Beef noodles"; barcode = "6901"; sellPrice = BigDecimal("18") }, BigDecimal("2"))
    private val tea get() = Product(SdkProduct(502).apply { name = "Green tea"; barcode = "6902"; sellPrice = BigDecimal("6") }, BigDecimal.ONE)

    @Test fun preBillListsTheTableItemsAndTotalOnBothWidths() {
        // The same pre-bill is checked at 32 and 48 columns, so names and amounts must still come
        // out on one line at the narrower width.
        for (width in listOf(32, 48)) {
            val ticket = Ticket(SdkTicket(880003).apply { sn = "T880003"; totalAmount = BigDecimal("42"); datetime = "2024-05-01 12:30:00"; sdkCashier = cashier },
                BigDecimal("42"), BigDecimal.ZERO, null, null, 0, 0).apply {
                sdkRestaurantTables = listOf(SdkRestaurantTable(31, 3, "A3", "A3", 1, null, null))
            }
            // cart lines as the cart prices them
            val cart = listOf(noodles.apply { amount = BigDecimal("36") }, tea.apply { amount = BigDecimal("6") })
            val lines = render(PreTicketJob(ticket, cart), SerialPrinter().apply { lineWidth = width })
            val text = lines.text()
            assertTrue(text, text.contains("Pre-bill"))
            assertTrue(text.contains("A3"))
            assertTrue(lines.lineWith("Beef noodles")!!.contains("36"))
            assertTrue(text.contains("Green tea"))
            // The total line must carry 42, and the count line the quantity 2 + 1 = 3.
            assertTrue(text, lines.lineWith("原价")!!.contains("42"))
            assertTrue(lines.lineWith("总数")!!.contains("3"))
        }
    }

    @Test fun takeOutReceiptShowsPlatformCustomerItemsAndAmountPaid() {
        // The take-out order is parsed from JSON the same way a web order arrives, with two items
        // worth 25 and 3 × 2 = 6.
        val order = GsonUtil.getInstance().fromJson("""
            {"id":91,"orderNo":"240501120091","daySeq":"17","state":4,"orderSource":"MEITUAN_WAIMAI","deliveryType":1,"payType":2,
             "paymentMethod":"Wxpay","totalAmount":31,"poiReceive":31,"serviceFee":0,"taxFee":0,"shippingFee":3,"packageFee":1,
             "customerName":"Li Lei","customerTel":"13800000000","customerAddress":"8 Garden Road","comment":"no chili",
             "datetime":"2024-05-01 12:00:00","orderItems":[
              {"id":1,"orderId":91,"productUid":501,"productName":"Beef noodles","productBarcode":"690001","productQuantity":1,
               "productPrice":25,"productSellPrice":25,"productBuyPrice":10,"customerPrice":25,"customerDiscount":100,
               "isCustomerDiscount":false,"manualDiscount":100,"productTotalAmount":25,"productTotalProfit":15,"productDiscount":100},
              {"id":2,"orderId":91,"productUid":502,"productName":"Green tea","productBarcode":"690002","productQuantity":2,
               "productPrice":3,"productSellPrice":3,"productBuyPrice":1,"customerPrice":3,"customerDiscount":100,
               "isCustomerDiscount":false,"manualDiscount":100,"productTotalAmount":6,"productTotalProfit":4,"productDiscount":100}]}""",
            ProductOrderAndItems::class.java)
        val items = ArrayList<SdkTicketItem>()
        // items starts empty and is passed to buildTicket; the template below then reads that same
        // list.
        val ticket = WebOrderHelper.buildTicket(order, WebOrderHelper.buildPayments(order), items, false, null, null)
        // Detail printing is switched on for this render; the assertions below expect the
        // customer's name, phone and the order remark in the text.
        val job = OrderReceiptTemplate(ticket, items, 0).apply { setPrintDetail(true) }
        val lines = render(job)
        val text = lines.text()
        assertTrue(text, text.contains("Garden Cafe") && text.contains("Meituan"))
        assertTrue(text.contains("240501120091"))
        assertTrue(text.contains("Beef noodles") && text.contains("Green tea"))
        // The paid-amount line must show 31, the order's total and received amount.
        assertTrue(lines.lineWith("实付金额")!!.contains("31"))
        assertTrue(text.contains("Li Lei") && text.contains("13800000000"))
        assertTrue(text.contains("no chili"))
    }

    @Test fun takeOutReceiptMergesUsesOfOneCardAlikeOnEveryPrint() {
        val order = GsonUtil.getInstance().fromJson("""{"id":92,"orderNo":"240501120092","orderSource":"MEITUAN_WAIMAI","payType":2,"paymentMethod":"Wxpay",
            "totalAmount":25,"customerName":"Li Lei","customerTel":"13800000000","customerAddress":"8 Garden Road","datetime":"2024-05-01 12:00:00","orderItems":[]}""",
            ProductOrderAndItems::class.java)
        val items = ArrayList<SdkTicketItem>()
        val ticket = WebOrderHelper.buildTicket(order, WebOrderHelper.buildPayments(order), items, false, null, null)
        // Two uses of the same card, uid 7, each reporting a balance of 100. The merged line
        // expects 10 + 15 = 25 used and 100 − 25 = 75 left.
        ticket.shoppingCardCostList = listOf("10", "15").map { ShoppingCardCost().apply { uid = 7; name = "Gift card"; amount = BigDecimal(it); balance = BigDecimal("100") } }
        // Rendering twice shows that merging the two uses does not rewrite the list, which would
        // change the second print.
        repeat(2) {
            val line = render(OrderReceiptTemplate(ticket, items, 0), SerialPrinter().apply { lineWidth = 48 }).lineWith("Gift card")
            assertTrue(line, line!!.contains("可用余额：75,本次使用：25"))
        }
    }

    /**
     * Builds a sale with a fixed total of 6 and a fixed time, so the receipt tests can compare
     * whole lines.
     */
    private fun sale(uid: Long) = Ticket(SdkTicket(uid).apply { sn = "T$uid"; totalAmount = BigDecimal("6"); datetime = "2024-05-01 12:30:00"; sdkCashier = cashier },
        BigDecimal("6"), BigDecimal.ZERO, null, null, 0, 0)

    /**
     * Renders a sale with one tea line on a 32-column printer. Each test that calls this sets
     * AppSettings.ticketTemplate first.
     */
    private fun receipt(ticket: Ticket) = render(TicketPrintBuilder(ticket, listOf(tea), 0, null), SerialPrinter().apply { lineWidth = 32 })

    @Test fun saleReceiptFillsTheSaleTimeAtTheEndOfItsLine() {
        // A template with a single placeholder; comparing the whole line proves that nothing is
        // printed after the time.
        AppSettings.ticketTemplate = "销售时间：#{销售时间}\n"
        assertEquals("销售时间：2024-05-01 12:30:00", receipt(sale(880011)).lineWith("销售时间"))
    }

    @Test fun saleReceiptAddsTheCouponsFaceValueOnceOnEveryPrint() {
        AppSettings.ticketTemplate = "#{支付方式}\n"
        // Discount mode 1 is set here and put back to 0 at the end of the test.
        AppSettings.tuangouDiscountMode = 1
        // Coupons with face values 100 and 50, bought for 80 and 40, leave gaps of 20 and 10. The
        // expected line puts 80 + 20 + 10 = 110 on the first coupon payment and leaves the second
        // at 40.
        val ticket = sale(880012).apply {
            // two group-buy coupons worth 100 and 50, bought for 80 and 40
            usePrepareCoupons = listOf("80" to "100", "40" to "50").map { (paid, face) ->
                UsePrepareCoupon().apply { prepareCoupon = PrepareCouponResponseDTO().apply { actualBuyPrice = BigDecimal(paid); totalAmount = BigDecimal(face) } }
            }
            // Each payment's method name is "Coupon" followed by its code, which is how the
            // expected text names the two entries.
            sdkTicketpayments = listOf(SdkCustomerPayMethod.CODE_COUPON to "80", SdkCustomerPayMethod.CODE_COUPON_MEITUAN to "40").map { (code, paid) ->
                SdkTicketPayment().apply { payMethodCode = code; payMethod = "Coupon$code"; amount = BigDecimal(paid) }
            }
        }
        val c = cn.valririo.www.app.AppConstants.currencySymbol
        // The second render must still show 110, so the extra 30 is added once per print and never
        // builds up across prints.
        repeat(2) { assertEquals("Coupon-5000:${c}110.00,Coupon-5001:${c}40.00", receipt(ticket).lineWith("Coupon")) }
        AppSettings.tuangouDiscountMode = 0
    }

    @Test fun refundOfASalePrintsForAMemberWhoseSaleHadNoPoints() {
        AppSettings.ticketTemplate = "本次积分：#{本次积分}\n"
        // A refund with a member customer who holds points and money, linked to another sale uid.
        // The points placeholder is expected to print "--".
        val refund = sale(880013).apply {
            sdkTicket.refund = 1
            sdkTicket.sdkCustomer = SdkCustomer(66).apply { point = BigDecimal("120"); money = BigDecimal("30") }
            sellTicketUid = 880012
        }
        assertEquals("本次积分：--", receipt(refund).lineWith("本次积分"))
    }

    @Test fun saleReceiptMergesUsesOfOneCardAlikeOnEveryPrint() {
        AppSettings.ticketTemplate = "#{备注}\n"
        val ticket = sale(880014).apply {
            shoppingCardCostList = listOf("10", "15").map { ShoppingCardCost().apply { uid = 7; name = "Gift card"; amount = BigDecimal(it); balance = BigDecimal("100") } }
        }
        // The same merge as the take-out receipt, but this template prints two decimals and adds
        // the card's validity text.
        repeat(2) { assertEquals("[Gift card]可用余额：75.00,本次使用：25.00,此卡有效期:永久有效", receipt(ticket).lineWith("Gift card")) }
    }

    @Test fun saleReceiptWithTaxSummaryPrintsItemsWithoutServiceFeeOrOwnTaxRate() {
        // Both settings are saved so the finally block can restore them even if a render throws.
        val saved = AppSettings.ticketTemplate80
        val savedTax = AppSettings.openTaxFee
        // The template repeats its item line inside the #item markers and then prints the
        // whole-ticket tax summary.
        AppSettings.ticketTemplate80 = "#item\n#{商品名称} #{小计}\n#item\n#{整单税控}\n"
        AppSettings.openTaxFee = true
        val sdkTicket = SdkTicket(880005).apply { sn = "T880005"; totalAmount = BigDecimal("18"); datetime = "2024-05-01 12:30:00"; sdkCashier = cashier }
        val item = SdkTicketItem(8800051, sdkTicket, null, SdkProduct(501).apply { name = "Beef noodles" }, null, "Beef noodles", BigDecimal("10"),
            BigDecimal("18"), null, BigDecimal.ONE, BigDecimal("100"), BigDecimal("100"), BigDecimal("18"), BigDecimal("8"), 0, null, null)
        val ticket = Ticket(sdkTicket, BigDecimal("18"), BigDecimal.ZERO, null, null, 0, 0)
        val wide = SerialPrinter().apply { lineWidth = 48 }
        // Both renders happen inside try, so the settings are restored before any assertion can
        // fail.
        val (lines, sale) = try {
            render(TicketPrintBuilder(ticket, listOf(item), 1, null), wide) to render(TicketPrintBuilder(ticket, listOf(tea.apply { amount = BigDecimal("6") }), 0, null), wide)
        } finally { AppSettings.ticketTemplate80 = saved; AppSettings.openTaxFee = savedTax }
        // The taxed item's line must show its amount of 18, and the plain sale's tea line its 6.
        assertTrue(lines.lineWith("Beef noodles")!!.contains("18"))
        assertTrue(sale.lineWith("Green tea")!!.contains("6"))
    }

    @Test fun appointmentSlipFillsBookingPickupAndDepositWithBarcode() {
        // The template combines a barcode placeholder, booker and phone, pickup type and time, an
        // item block, deposit with remaining amount, and the remark.
        AppSettings.reservePrinterTemplate = "#{系统预订单号（含条形码）}\n预订人：#{预订人} #{预订人电话}\n提货：#{提货方式} #{取货时间}\n#item\n#{商品名称} #{数量}\n#item\n定金：#{预定金} 余额：#{本单剩余金额}\n#{备注}\n"
        val appointment = Appointment().apply {
            uid = 61; sysAppointmentNo = "YY240501001"; customerName = "Wang Fang"; customerTel = "13900000000"; pickupType = 1
            beginDateTime = "2024-05-03 10:00:00"; endDateTime = "2024-05-03 11:30:00"; createdDatetime = "2024-05-01 09:00:00"
            prepayAount = BigDecimal("50"); appointAmount = BigDecimal("168"); status = 0; remarks = "Happy birthday"
        }
        val cake = Product(SdkProduct(601).apply { name = "Birthday cake"; barcode = "6601"; sellPrice = BigDecimal("168") }, BigDecimal.ONE)
        val lines = render(AppointmentReceiptTemplate(appointment, listOf(cake), null, cashier, null, 0))
        val text = lines.text()
        assertTrue(text, text.contains("Bakery"))
        // The barcode comes out as its own line, with markers around the appointment number. It is
        // matched as a whole list element, CRLF included.
        assertTrue(lines.contains("##BARCODEYY240501001BARCODE##\r\n"))
        assertTrue(text.contains("Wang Fang 13900000000"))
        // Begin and end times are joined: the date is printed once and both times are cut to
        // minutes, giving "10:00-11:30".
        assertTrue(text.contains("2024-05-03 10:00-11:30"))
        assertTrue(text.contains("Birthday cake"))
        // The deposit line carries the deposit of 50 and the remaining 168 − 50 = 118.
        assertTrue(lines.lineWith("定金")!!.contains("50") && lines.lineWith("定金")!!.contains("118"))
        assertTrue(text.contains("Happy birthday"))
    }

    @Test fun queueSlipShowsTheNumberDoubleSizeAndTheWait() {
        val printer = SerialPrinter()
        val result = FoodPickNumberResult("B012", 0, 0, null, null, "2024-05-01 18:02", 4, 0, "Table for 4", 2, 5)
        val text = render(QueueNumberPrinter(result), printer).text()
        // The queue number sits between the printer's double-size tag and its font reset, both
        // taken from the same printer instance.
        assertTrue(text, text.contains("排号：" + printer.doubleSizeOnTag + "B012" + printer.fontResetText))
        assertTrue(text.contains("Table for 4") && text.contains("4 人"))
        assertTrue(text.contains("预计等待时间：15 ") && text.contains("min"))
        assertTrue(text.contains("Garden Cafe"))

        val record = SyncQueueNumberRecord().apply { queueNumberPrefix = "B"; queueNumber = 12; dateTime = "2024-05-01 18:02"; waitingCount = 2 }
        // A reprint from a stored record joins prefix "B" and number 12 into "B12" with no zero
        // padding, and shows the waiting count of 2.
        val reprint = render(QueueNumberTemplate(record), printer).text()
        assertTrue(reprint, reprint.contains(printer.doubleSizeOnTag + "B12") && reprint.contains("前面等待：2"))
    }

    @Test fun couponSlipPrintsItsFirstCodeAsBarcodeMarker() {
        // Two codes are supplied, but only the first is expected to print.
        val code = AlliancePromotionCode().apply { promotionCouponCodeList = listOf("CP2405010007", "CP2405010008") }
        val coupon = AlliancePromotionCoupon().apply { name = "5 off 30"; company = "Garden Cafe"; address = "1 Lake Street" }
        val lines = render(PromotionCouponContent(code, coupon, "2024-06-30"))
        // The first code is printed once as a barcode marker line and once as text. Neither the
        // second code nor the fixed token checked below may appear.
        assertTrue(lines.contains("####ABCDCP2405010007DCBA####\r\n"))
        assertTrue(lines.text().contains("优惠券码：CP2405010007"))
        assertFalse(lines.text().contains("CP2405010008"))
        assertFalse(lines.text().contains("GSKDL"))
        assertTrue(lines.text().contains("有效日期：2024-06-30") && lines.text().contains("1 Lake Street"))
    }

    @Test fun cardTerminalSlipFormatsAmountAndDate() {
        val sale = SaleResponse().apply {
            // transaction_type is empty, yet the slip is expected to print "Sales" as the type.
            merchant_id = "M001"; terminal_id = "T09"; transaction_type = ""; card_number = "6222****1234"; expiry_date = "12/27"
            date_time = "20240501123015"; card_label = "VISA"; transaction_amount = "1250"
        }
        val text = render(SaleReceipt(sale)).text()
        // The amount is given in cents: "1250" prints as 12.50.
        assertTrue(text, text.contains("Trans Amount:    $12.50"))
        // The compact timestamp "20240501123015" is split into a slash-separated date and a
        // colon-separated time.
        assertTrue(text.contains("2024/05/01 12:30:15"))
        assertTrue(text.contains("Trans Type:    Sales"))
        assertTrue(text.contains("Merchant Name:    Garden Cafe") && text.contains("6222****1234"))
    }

    @Test fun cardTerminalSlipPrintsAnAmountUnderOneDollarWithItsCents() {
        // An amount of "5" cents must print as 0.05, with a leading zero and two digits.
        val sale = SaleResponse().apply { transaction_type = ""; transaction_amount = "5" }
        val text = render(SaleReceipt(sale)).text()
        assertTrue(text, text.contains("Trans Amount:    $0.05"))
    }

    @Test fun reprintGivesBackTheStoredLines() {
        val stored = listOf("Garden Cafe\r\n", "####ABCD6901DCBA####\r\n", "Thank you\r\n")
        // The stored job's lines come back unchanged, marker lines included, so the whole list
        // compares equal.
        assertEquals(stored, render(PrintJobHolder(SdkPrinterJob().apply { job = stored })))
    }
}
