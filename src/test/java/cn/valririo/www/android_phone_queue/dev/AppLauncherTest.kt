/*
 * Runs AppLauncher.start against the sample shop data and checks the results end to end. It covers
 * the TV board's queues, the notify server login, and the host POS link storing pushed orders and
 * dish statuses. It also covers the login error toast, and a job and ticket lines reaching the
 * hang host and customer display. tearDown closes the launcher, then resets static state the app
 * keeps between tests: the activities registered on the bus, the account and the hang receipt
 * mode.
 */
package cn.valririo.www.android_phone_queue.dev

import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.android_phone_queue.activity.TvAccountLoginActivity
import cn.valririo.www.android_phone_queue.activity.TvQueueMainActivity
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.manager.CustomerDisplayManager
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.weborder.WebOrderHelper
import cn.valririo.www.database.DatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The program's start on the stand-ins of stubs/ with the sample shop (stubs/shop), as the README runs it. */
@RunWith(RobolectricTestRunner::class)
class AppLauncherTest {
    /**
     * A new launcher for each test; start brings up its servers and tearDown stops them.
     */
    private val launcher = AppLauncher()

    @After
    fun tearDown() {
        launcher.close()
        // Activities stay in BaseActivity.activityList across tests, so each one is unregistered
        // from the bus and the list emptied before the next test.
        BaseActivity.activityList.forEach { it.unregisterBus() }
        BaseActivity.activityList.clear()
        AppStatic.valririoAccount = null
        AppSettings.hangReceiptMode = 0
    }

    @Test
    fun sampleAccountSignsInToTheQueueBoard() {
        val board = launcher.start("demo", "demo123")
        assertTrue(board is TvQueueMainActivity)
        val areas = board.findViewById<LinearLayout>(R.id.number_parent_ll_1)
        // The sample shop's reply gives two queue areas, A then B.
        assertEquals(2, areas.childCount)
        fun text(area: Int, id: Int) = areas.getChildAt(area).findViewById<TextView>(id).text.toString()
        assertEquals("A  Table for 1-2", text(0, R.id.queue_name_tv))
        assertEquals("A02", text(0, R.id.current_call_number_tv))
        assertEquals("B  Table for 3-6", text(1, R.id.queue_name_tv))
        CloudStandIn.awaitMain { launcher.notify!!.login != null } // SystemService's notify link
        assertEquals("demo", launcher.notify!!.login!!.get("Username").asString)
    }

    @Test
    fun hostLinkSignsInAndStoresTheOrderAndDishCallsTheHostPushes() {
        launcher.start("demo", "demo123")
        val host = launcher.host!!
        // Waits for a message with command 120 from the app, then checks that the host login
        // carried the access token the sign-in stored.
        CloudStandIn.awaitMain { host.received.any { it.command == 120 } } // SystemService's host link: login, scene
        assertEquals(AppStatic.valririoAccount!!.valririoTocken.accessToken, host.login.get("token").asString)

        // Builds one order line in status 1; uid and productUid share a value, and every line
        // belongs to order 700.
        fun line(uid: Long) = """{"uid":$uid,"UserId":7,"orderSeq":700,"productUid":$uid,"Quantity":1,"dishesStatus":"1"}"""
        host.push(2001, """{"order":{"uid":700,"tableUid":11},"orderItems":[${line(7001)},${line(7002)}]}""")
        host.push(2003, """{"orderUid":700,"dishIds":[7001,7002],"dishesStatus":"2"}""")
        // Reads dishesStatus as an int for every stored line of order 700, in cursor order.
        fun statuses() = DatabaseHelper.getDatabase().rawQuery("select dishesStatus from pendingOrderItem where pendingOrderUid=700", null)
            .use { c -> List(c.count) { c.moveToNext(); c.getInt(0) } }
        // Passes once both stored lines read status 2.
        CloudStandIn.awaitMain { statuses() == listOf(2, 2) }
        // The program answered the host's notice by fetching from the scene's cursor.
        assertEquals("c1", host.received.first { it.command == 130 }.json.get("timeStamp").asString)
    }

    @Test
    fun wrongPasswordStaysOnTheLoginWithItsMessage() {
        val login = launcher.start("demo", "wrong")
        assertTrue(login is TvAccountLoginActivity)
        // The login screen is returned because the new toast ends the wait; that toast must be the
        // wrong account or password string.
        assertEquals(login.getString(R.string.http_error_account_password), ShadowToast.getTextOfLatestToast())
    }

    /** Signed in, a finished web order's hang receipt is deleted on the hang host and a sale's lines show on the display. */
    @Test
    fun hangJobAndSaleLinesReachTheHangHostAndDisplay() {
        launcher.start("demo", "demo123")
        AppSettings.hangReceiptMode = 1 // the shop keeps its hang receipts on the hang host
        // The receipt for web order W1 carries sameId 31, the uid the deletion job must list.
        AppStatic.hangReceipts.add(HangReceipt().apply { webOrderNo = "W1"; sameId = 31 })
        WebOrderHelper.deleteWebHangReceipt(1, 4, "W1") // the web order is finished (state 4)
        CustomerDisplayManager.showTicketItems(listOf(SdkTicketItem(1), SdkTicketItem(3)), false)
        // Polls until the hang host has a job and the display's lines are the values 1 and 3 given
        // to the two ticket items; the first job must then be type 5 and list receipt 31.
        CloudStandIn.awaitMain { launcher.hangHost!!.jobs.isNotEmpty() && launcher.display!!.lines == listOf(1L, 3L) }
        assertEquals(5, launcher.hangHost!!.jobs[0].get("type").asInt)
        assertEquals("[31]", launcher.hangHost!!.jobs[0].get("deleteReceiptUids").toString())
    }
}
