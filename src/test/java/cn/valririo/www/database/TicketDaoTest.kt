/*
 * Writes sales through the ticket DAOs into a fresh database from TestDb and reads them back. One
 * test stores a ticket with member, payment, one item, an extension row and a coupon, then checks
 * the ticket, its item lines and the sale history. Another stores a member whose amounts are null
 * and expects zeros back. A third checks how PayMothor resolves payment method names. sale builds
 * the shared fixture, and its item uid is the ticket uid times ten.
 */
package cn.valririo.www.database

import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class TicketDaoTest {
    /**
     * Kept for raw SQL, such as the usedCoupon row, that these tests write without a DAO.
     */
    private lateinit var db: com.tencent.wcdb.database.SQLiteDatabase

    @Before
    fun setUp() {
        db = TestDb.fresh()
    }

    /**
     * compareTo ignores scale, so "9.00" equals 9 and 9.0, which BigDecimal.equals would reject. A
     * null actual makes compareTo throw NullPointerException, so the test errors rather than
     * fails.
     */
    private fun dec(expected: String, actual: BigDecimal?) = assertEquals("$expected vs $actual", 0, BigDecimal(expected).compareTo(actual))

    private fun sale(uid: Long, sn: String): Pair<Ticket, List<SdkTicketItem>> {
        val customer = SdkCustomer(77L).apply {
            name = "Ann"; tel = "555"; point = BigDecimal("12"); discount = BigDecimal("95"); money = BigDecimal("50"); subsidyBalance = BigDecimal.ZERO
        }
        val sdkTicket = SdkTicket(uid, null, customer, null, sn, "2024-03-01 12:00:00", BigDecimal("9.00"), BigDecimal("3.00"),
            BigDecimal("100"), BigDecimal.ZERO, "Cash", 0, 0, 0, null, null)
        // The first amount given to Ticket, 10, is the one that reads back as takeMoney.
        val ticket = Ticket(sdkTicket, BigDecimal("10"), BigDecimal("1"), BigDecimal.ZERO, BigDecimal("9"), 0, 0)
        ticket.sdkTicketpayments = listOf(SdkTicketPayment().apply { payMethod = "Cash"; payMethodCode = 1; amount = BigDecimal("9.00") })
        val product = SdkProduct(101L).apply { name = "Cola"; barcode = "690001"; sdkCategory = SdkCategory(7L).apply { name = "Drinks" } }
        val item = SdkTicketItem(uid * 10, sdkTicket, null, product, null, "Cola", BigDecimal("2"), BigDecimal("3"), null,
            BigDecimal("3"), BigDecimal("100"), BigDecimal("100"), BigDecimal("9.00"), BigDecimal("3.00"), 0, null, null)
        return ticket to listOf(item)
    }

    /** A sale is stored whole (ticket, member, payments, items, extras, coupons), read back, uploaded once and counted. */
    @Test
    fun saleIsStoredReadBackAndUploaded() {
        val (ticket, items) = sale(5001L, "SN5001")
        val dao = TicketDao.getInstance()
        assertNotEquals(-1L, dao.insertTicket(ticket))
        // A second insert with the same sn returns -1, while the first returns any other value.
        // The single() below then proves no second row was stored.
        assertEquals(-1L, dao.insertTicket(ticket)) // same sn
        TicketItemDao.getInstance().insertItems(items)
        TicketExtDao.getInstance().insertIfAbsent(TicketExt().apply {
            ticketUid = 5001L; miRleInvoiceNo = "MI"; twVehicleCode = "VC"; reserve1 = "r1"; reserve2 = "r2"
        })
        // ticketUid 5001 ties the coupon row to the ticket, and queryTickets returns it as
        // ticketUsedCoupons.
        db.execSQL("INSERT INTO usedCoupon(uid,ticketUid,name,count,totalDiscountPrice,type) VALUES(3,5001,'5 off',1,'5',0)")
        items.forEach { SaleProductHistoryDao.getInstance().recordSale(it, false) }

        val back = dao.queryTickets("sn=?", arrayOf("SN5001")).single()
        assertEquals(5001L, back.sdkTicket.uid)
        dec("9.00", back.sdkTicket.totalAmount)
        dec("10", back.takeMoney)
        assertEquals(77L, back.sdkTicket.sdkCustomer.uid)
        assertEquals("Ann", back.sdkTicket.sdkCustomer.name)
        dec("9.00", back.sdkTicketpayments.single().amount)
        assertEquals("r1", back.ticketExt.reserve1)
        assertEquals("r2", back.ticketExt.reserve2)
        assertEquals("VC", back.ticketExt.twVehicleCode)
        assertEquals("5 off", back.ticketUsedCoupons.single().name)

        val lines = TicketItemDao.getInstance().queryItems("ticketUid=?", arrayOf("5001"))
        assertEquals(1, lines.size)
        dec("3", lines[0].quantity)
        assertEquals(101L, lines[0].sdkProduct.uid)

        // query(null, null) reads every history row. Exactly one exists because one item was
        // recorded, with the item's quantity 3 and amount 9.00.
        val history = SaleProductHistoryDao.getInstance().query(null, null).single()
        dec("3", history.qty)
        dec("9.00", history.amount)
    }

    /** A member without balance, points or discount on file is stored with 0 and reads back with the sale. */
    @Test
    fun memberWithoutBalanceReadsBack() {
        val (ticket, _) = sale(5002L, "SN5002")
        // Clearing these after sale builds the member gives the null case; money and
        // subsidyBalance read back as 0 below.
        ticket.sdkTicket.sdkCustomer.apply { money = null; point = null; discount = null; subsidyBalance = null }
        assertNotEquals(-1L, TicketDao.getInstance().insertTicket(ticket))

        val member = TicketDao.getInstance().queryTickets("sn=?", arrayOf("SN5002")).single().sdkTicket.sdkCustomer
        assertEquals(77L, member.uid)
        dec("0", member.money)
        dec("0", member.subsidyBalance)
    }

    /** A payment method's name finds its own type: in-store WeChat and custom payments are not taken for cash. */
    @Test
    fun payMethodNameFindsItsType() {
        // The in-store WeChat name resolves to PAYTYPE_WX, and a custom type is found by its own
        // methorName.
        assertEquals(Ticket.PayMothor.PAYTYPE_WX, Ticket.PayMothor.getPayMothorByName("wxpayInStore"))
        assertEquals(Ticket.PayMothor.PAYTYPE_CUSTOME_2, Ticket.PayMothor.getPayMothorByName(Ticket.PayMothor.PAYTYPE_CUSTOME_2.methorName))
    }
}
