/*
 * Drives ActionDispatcher the way commands from other terminals arrive. run builds a HostCommand,
 * looks up the action for its code and executes it, and the tests then read TableStatusDao and
 * PendingOrderDao to see what was stored. Codes 1001 to 1004 act on table rows, while 2009 and
 * 2006 act on pending orders together with their tables.
 */
package cn.valririo.www.action

import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.PendingOrderDao
import cn.valririo.www.database.TableStatusDao
import cn.valririo.www.host.LinkTestSupport
import cn.valririo.www.host.command.HostCommand
import cn.valririo.www.mo.CashierData
import cn.valririo.www.order.TableStatus
import cn.valririo.www.vo.SdkCashier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Other terminals' host commands as HostClient hands them over: resolveAction(code).execute(cmd, null). */
@RunWith(RobolectricTestRunner::class)
class ActionDispatcherTest {
    private val dispatcher = ActionDispatcher()
    private val tables get() = TableStatusDao.getInstance()
    private val orders get() = PendingOrderDao.getInstance()

    @Before
    fun setUp() {
        LinkTestSupport.openDatabase()
    }

    /**
     * The JSON body goes in tableUid, and orderUid and extra get fixed values. The !! fails the
     * test at once if a code has no action.
     */
    private fun run(code: Int, json: String) {
        val command = HostCommand().apply {
            actionCode = code; tableUid = json; orderUid = "android_other"; extra = "2024-01-01 10:00:00"
        }
        dispatcher.resolveAction(code)!!.execute(command, null)
    }

    /**
     * singleOrNull returns null once the row is gone, which the clearing and deleting tests rely
     * on.
     */
    private fun table(uid: Long) = tables.queryStatuses("uid=?", arrayOf("$uid")).singleOrNull()

    @Test
    fun openTableAndAddOrderStoresTableAndPendingOrder() {
        // A single 2009 command carries both the opened table and the new pending order, and table
        // 701 then records order 801 as its orderSeq.
        run(2009, """{"kaiTaiRequestModel":{"tableStatus":{"uid":701,"regionUid":3,"tableUid":31,"tableStatus":"2","markNo":"T1"}},
            "addPendingOrderRequestModel":{"order":{"uid":801,"tableUid":31,"regionUid":3,"partnerUid":701,"personCount":2,"TotalAmount":12.5},
            "orderItems":[{"uid":901,"orderSeq":801,"productUid":5,"productName":"Tea","quantity":2,"dishesStatus":"0"}],"payments":[]}}""")

        val t = table(701)!!
        assertEquals(801L, t.orderSeq)
        assertEquals("T1", t.markNo)
        val order = orders.getOrderByUid(801)!!
        assertEquals(31L, order.tableUid)
        assertEquals(1, cn.valririo.www.database.PendingOrderItemTable.getInstance().queryItems("pendingOrderUid=?", arrayOf("801")).size)
    }

    @Test
    fun tableCommandsOpenJoinChangeAndClear() {
        AppStatic.cashierData = CashierData(SdkCashier(77))
        run(1001, """{"tableStatus":{"uid":711,"regionUid":1,"tableUid":41,"tableStatus":"1"}}""")
        run(1001, """{"tableStatus":{"uid":712,"regionUid":1,"tableUid":42,"tableStatus":"1"}}""")
        // The status "1" in the payload reads back as TableStatus.BookedUp.
        assertEquals(TableStatus.BookedUp, table(711)!!.tableStatus)

        // 1004 gives both listed uids the mark J9.
        run(1004, """{"markNo":"J9","uids":[711,712]}""")
        assertEquals("J9", table(711)!!.markNo)
        assertEquals("J9", table(712)!!.markNo)

        // 1003 moves the table found by partnerUid 711 to region 2, table 45.
        run(1003, """{"partnerUid":711,"markNo":"J9","regionUid":2,"tableUid":45}""")
        assertEquals(45L, table(711)!!.tableUid)
        assertEquals(2L, table(711)!!.regionUid)

        // Clearing by markNo removes every joined table.
        run(1002, """{"uid":711,"markNo":"J9"}""")
        assertNull(table(711))
        assertNull(table(712))
    }

    @Test
    fun deletePendingOrderFreesItsTable() {
        run(2009, """{"kaiTaiRequestModel":{"tableStatus":{"uid":721,"tableUid":51,"tableStatus":"2"}},
            "addPendingOrderRequestModel":{"order":{"uid":821,"tableUid":51,"partnerUid":721},"orderItems":[],"payments":[]}}""")
        assertTrue(orders.getOrderByUid(821) != null)

        run(2006, """{"order":{"uid":821,"partnerUid":721}}""")
        assertNull(orders.getOrderByUid(821))
        // Deleting the order keeps the table row but sets it back to BookedUp with orderSeq 0.
        assertEquals(TableStatus.BookedUp, table(721)!!.tableStatus)
        assertEquals(0L, table(721)!!.orderSeq)
    }

    @Test
    fun unknownCodesHaveNoHandler() {
        // These codes resolve to null, so run would fail on them with a NullPointerException.
        assertNull(dispatcher.resolveAction(3001))
        assertNull(dispatcher.resolveAction(9999))
    }
}
