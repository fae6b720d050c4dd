/*
 * Checks that turning a web order into a sales ticket saves the ticket and its items once per
 * order number, and that the saved ticket prints as a receipt. setUp builds the signed-in
 * point-of-sale state the ticket code reads: the account, the database, the shop user, the
 * cashier, an empty cart, the user options and the loaded ticket templates. The test builds
 * products from the order, creates the ticket and checks the stored rows. It then checks that a
 * repeat checkout is refused and renders the receipt text for a serial printer.
 */
package cn.valririo.www.weborder

import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.TicketDao
import cn.valririo.www.database.TicketItemDao
import cn.valririo.www.hardware.printer.SerialPrinter
import cn.valririo.www.mo.CashierData
import cn.valririo.www.print.template.TicketPrintBuilder
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.ProductOrderAndItems
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkUser
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Checking a web order out: a sales ticket saved locally, printable as a receipt. */
@RunWith(RobolectricTestRunner::class)
class WebOrderCheckoutTest {
    /**
     * The same instance is passed to createTicketFromOrder and wrapped in the CashierData on
     * AppStatic, so both routes see one cashier.
     */
    private val cashier = SdkCashier(7).apply { name = "Anna"; jobNumber = "007" }

    @Before fun setUp() {
        signIn()
        openDb()
        AppStatic.sdkUser = SdkUser(1).apply { company = "Garden Cafe"; tel = "0571-8888"; userId = 1 }
        AppStatic.cashierData = CashierData(cashier)
        // the open cart of the point-of-sale screen (nothing in the tree creates it yet)
        AppStatic.sdkData = cn.valririo.www.cart.ShoppingCart()
        AppStatic.userOption = cn.garravan.valririo.sync.entity.SyncUserOption().apply { userId = 1 }
        cn.valririo.www.app.AppSettings.loadTicketTemplates()
    }

    /**
     * The id is the last five digits of the order number, so 240501120091001 gives 91001. The
     * total of 31 equals 25 for one noodle item plus 2 × 3 for the tea.
     */
    private fun order(no: String): ProductOrderAndItems = GsonUtil.getInstance().fromJson("""
        {"id":${no.takeLast(5)},"orderNo":"$no","state":4,"orderSource":"MEITUAN_WAIMAI","deliveryType":0,"payType":2,
         "paymentMethod":"Wxpay","totalAmount":31,"poiReceive":31,"serviceFee":0,"taxFee":0,"shippingFee":0,"packageFee":0,"customerName":"Li Lei",
         "customerTel":"13800000000","customerAddress":"8 Garden Road","refundStauts":0,"datetime":"2024-05-01 12:00:00",
         "orderItems":[
          {"id":1,"orderId":1,"productUid":501,"productName":"Beef noodles","productBarcode":"690001","productQuantity":1,
           "productPrice":25,"productSellPrice":25,"productBuyPrice":10,"customerPrice":25,"customerDiscount":100,
           "isCustomerDiscount":false,"manualDiscount":100,"productTotalAmount":25,"productTotalProfit":15,"productDiscount":100},
          {"id":2,"orderId":1,"productUid":502,"productName":"Green tea","productBarcode":"690002","productQuantity":2,
           "productPrice":3,"productSellPrice":3,"productBuyPrice":1,"customerPrice":3,"customerDiscount":100,
           "isCustomerDiscount":false,"manualDiscount":100,"productTotalAmount":6,"productTotalProfit":4,"productDiscount":100}]}""",
        ProductOrderAndItems::class.java)

    @Test fun checkoutSavesTheTicketWithItsItemsOnceAndPrintsIt() {
        val order = order("240501120091001")
        val products = WebOrderHelper.buildProducts(order)
        val ticket = WebOrderHelper.createTicketFromOrder(order, null, null, cashier)
        assertNotNull(ticket)
        // Right after creation the ticket can be found by its web order number; the refused second
        // checkout below uses the same number.
        assertTrue(TicketDao.getInstance().isWebOrderExist("240501120091001"))
        val sn = ticket!!.sdkTicket.sn
        // Items are looked up by the ticket's uid, and their names are sorted so the check does
        // not depend on insert order.
        val items = TicketItemDao.getInstance().queryItems("ticketUid=?", arrayOf("" + ticket.sdkTicket.uid))
        assertEquals(listOf("Beef noodles", "Green tea"), items.map { it.name }.sorted())
        // compareTo is used so that 31 and 31.00 count as equal whatever the BigDecimal scale.
        assertEquals(0, java.math.BigDecimal("31").compareTo(ticket.sdkTicket.totalAmount))
        // a second checkout of the same order makes no second ticket
        assertNull(WebOrderHelper.createTicketFromOrder(order("240501120091001"), null, null, cashier))

        // The strings rendered for a SerialPrinter are joined so the whole receipt can be searched
        // for the sn, both item names and the total. The text doubles as the failure message.
        val lines = TicketPrintBuilder(ticket, products, 0, null).toPrintStrings(SerialPrinter()).joinToString("")
        assertTrue(lines, lines.contains("Beef noodles") && lines.contains("Green tea"))
        assertTrue(lines.contains(sn))
        assertTrue(lines.contains("31"))
    }
}
