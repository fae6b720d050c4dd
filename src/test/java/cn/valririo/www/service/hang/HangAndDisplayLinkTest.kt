/*
 * Starts SystemService with the hang host or customer display address stored in preferences,
 * pointing at local servers, and checks what crosses each link. HangEvent posts arrive from worker
 * threads, so they are collected into a copy-on-write list. The waits poll that list or the frames
 * the servers recorded. stop holds the shutdown of whatever a test started and runs first in
 * tearDown, before the servers and the cloud are closed.
 */
package cn.valririo.www.service.hang

import cn.valririo.www.http.CloudTestSupport

import stubs.cloud.CloudServer
import stubs.host.CustomerDisplay
import stubs.host.HangHost

import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.app.AppStatic
import cn.valririo.www.host.LinkTestSupport
import cn.valririo.www.host.LinkTestSupport.waitFor
import cn.valririo.www.manager.CustomerDisplayManager
import cn.valririo.www.mo.HangOrderDel
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.HangEvent
import cn.valririo.www.prefs.PrefsUtil
import cn.valririo.www.service.SystemService
import cn.valririo.www.vo.SdkTicketItem
import com.squareup.otto.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The hang host (HangSocketClient) and the customer display (ClientDisplayClient), started by
 * SystemService with its other workers, on their stand-ins of stubs/host: one TCP connection per
 * job/event, a 4-byte length + UTF-8 JSON frame each way (the display acks with writeUTF).
 */
@RunWith(RobolectricTestRunner::class)
class HangAndDisplayLinkTest {
    private val cloud = CloudServer()
    /**
     * The host is built with the signed-in cloud account; changing its account later makes its
     * replies name another shop.
     */
    private val host = HangHost(cloud.account)
    private val display = CustomerDisplay()
    private val hangEvents = CopyOnWriteArrayList<HangEvent>()
    private val collector = object {
        @Subscribe
        fun on(e: HangEvent) {
            hangEvents.add(e)
        }
    }
    /**
     * Null until a test starts something; tearDown only invokes it when set.
     */
    private var stop: (() -> Unit)? = null

    @Before
    fun setUp() {
        LinkTestSupport.openDatabase()
        CloudTestSupport.localSignIn(cloud)
        AppStatic.sdkRestaurantAreas = ArrayList()
        BusProvider.getInstance().register(collector)
    }

    @After
    fun tearDown() {
        stop?.invoke()
        BusProvider.getInstance().unregister(collector)
        host.close()
        display.close()
        cloud.stop()
    }

    /** The program's background service, as the host starts it; its workers stop with it. */
    private fun startService() {
        val controller = Robolectric.buildService(SystemService::class.java).create()
        // Only create is run on the controller, and its destroy is kept for tearDown.
        stop = { controller.destroy() }
    }

    private fun startHang() {
        PrefsUtil.putString("hostIp", "127.0.0.1")
        PrefsUtil.putString("hostPort", "${host.port()}")
        startService()
    }

    /**
     * A delete job for receipts 31 and 32 with mark M1, built anew for each use.
     */
    private fun deleteJob() = HangOrderDel().apply { deleteReceiptUids = listOf(31L, 32L); markNO = "M1" }

    @Test
    fun hangJobIsSentAndItsReplyPosted() {
        startHang()
        HangSocketClient.sendOrderDelete(deleteJob())

        waitFor { hangEvents.isNotEmpty() }
        val sent = host.jobs[0]
        // For this delete job the frame's type is 5, and the receipt uids go out as a JSON array.
        assertEquals(5, sent.get("type").asInt)
        assertEquals("[31,32]", sent.get("deleteReceiptUids").toString())
        // The host's reply is posted as a HangEvent with result 112233 and the job's markNO.
        assertEquals(112233, hangEvents[0].result)
        assertEquals("M1", hangEvents[0].markNO)
    }

    @Test
    fun hangFailuresArePostedAsFailed() {
        startHang()
        host.failNext("busy")
        // Each job is awaited before the next host fault is set, so every fault hits exactly one
        // job.
        HangSocketClient.enqueueJob(deleteJob()); waitFor { hangEvents.size > 0 }
        host.account = "someone-else" // a reply for another shop
        HangSocketClient.enqueueJob(deleteJob()); waitFor { hangEvents.size > 1 }
        host.breakNext() // the reply ends before its length
        HangSocketClient.enqueueJob(deleteJob()); waitFor { hangEvents.size > 2 }
        // All three faults (an error reply, a reply for another account and a reply cut short)
        // post the same result, and only the first carries the host's message.
        assertEquals(listOf(112255, 112255, 112255), hangEvents.map { it.result })
        assertEquals("busy", hangEvents[0].msg)
    }

    @Test
    fun startWithoutAStoredPortFallsBackInsteadOfFailing() {
        PrefsUtil.putString("hostIp", "127.0.0.1")
        // Only the IP is stored, so start runs without a port. The test passes if start returns
        // without throwing, and stop is kept for tearDown.
        HangSocketClient(QueueApp.app).also { stop = it::stop }.start()
    }

    private fun startDisplay() {
        PrefsUtil.putString("clientDisplayIp", "127.0.0.1")
        PrefsUtil.putString("clientDisplayPort", "${display.port()}")
        startService()
    }

    @Test
    fun displayEventsReachTheDisplay() {
        startDisplay()
        // Two calls, first with refund false and then with true; the display must record two
        // events in that order.
        CustomerDisplayManager.showTicketItems(listOf(SdkTicketItem(1), SdkTicketItem(3)), false)
        CustomerDisplayManager.showTicketItems(listOf(SdkTicketItem(2)), true)
        waitFor { display.events.size == 2 }
        // The events are destructured in arrival order: the sale first, then the refund.
        val (sale, refund) = display.events
        assertEquals(1, sale.get("type").asInt)
        assertEquals(listOf(1L, 3L), sale.getAsJsonArray("sdkTicketItems").map { it.asJsonObject.get("uid").asLong })
        assertEquals(false, sale.get("refund").asBoolean)
        assertEquals(2, refund.get("type").asInt)
        assertEquals(2L, refund.getAsJsonArray("sdkTicketItems")[0].asJsonObject.get("uid").asLong)
        assertEquals(true, refund.get("refund").asBoolean)
    }

    @Test
    fun displayEventIsResentUntilAcknowledged() {
        // The display is made busy for its next event before the service starts. The refund sent
        // first is therefore received twice, and the sale only after it, giving types 2, 2, 1: the
        // second event waits until the first is acknowledged.
        display.busyNext()
        startDisplay()
        CustomerDisplayManager.showTicketItems(listOf(SdkTicketItem(1)), true)
        CustomerDisplayManager.showTicketItems(listOf(SdkTicketItem(2)), false)
        waitFor { display.events.size == 3 }
        assertEquals(listOf(2, 2, 1), display.events.map { it.get("type").asInt })
    }
}
