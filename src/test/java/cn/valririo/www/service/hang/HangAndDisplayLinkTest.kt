package cn.valririo.www.service.hang

import cn.valririo.www.http.CloudTestSupport

import stubs.cloud.CloudServer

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
import cn.valririo.www.util.ByteCodec
import cn.valririo.www.vo.SdkTicketItem
import com.google.gson.JsonParser
import com.squareup.otto.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The hang host (HangSocketClient) and the customer display (ClientDisplayClient), started by
 * SystemService with its other workers: one TCP connection per job/event, a 4-byte length + UTF-8
 * JSON frame each way (the display acks with writeUTF).
 */
@RunWith(RobolectricTestRunner::class)
class HangAndDisplayLinkTest {
    private val server = ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))
    private val cloud = CloudServer()
    private val hangEvents = CopyOnWriteArrayList<HangEvent>()
    private val collector = object {
        @Subscribe
        fun on(e: HangEvent) {
            hangEvents.add(e)
        }
    }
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
        server.close()
        cloud.stop()
    }

    /** Serves each connection with [reply] (given the request JSON) on a thread; requests are queued. */
    private fun serve(reply: (DataInputStream, DataOutputStream, String) -> Unit): LinkedBlockingQueue<String> {
        val requests = LinkedBlockingQueue<String>()
        Thread {
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: Exception) { return@Thread }
                s.use {
                    val input = DataInputStream(it.getInputStream())
                    val len = ByteArray(4).also { b -> input.readFully(b) }
                    val body = ByteArray(ByteCodec.toInt(len)).also { b -> input.readFully(b) }
                    val json = String(body, Charsets.UTF_8)
                    requests.add(json)
                    reply(input, DataOutputStream(it.getOutputStream()), json)
                }
            }
        }.apply { isDaemon = true }.start()
        return requests
    }

    private fun frame(out: DataOutputStream, json: String) {
        val bytes = json.toByteArray(Charsets.UTF_8)
        out.write(ByteCodec.getBytes(bytes.size)); out.write(bytes); out.flush()
    }

    /** The program's background service, as the host starts it; its workers stop with it. */
    private fun startService() {
        val controller = Robolectric.buildService(SystemService::class.java).create()
        stop = { controller.destroy() }
    }

    private fun startHang() {
        PrefsUtil.putString("hostIp", "127.0.0.1")
        PrefsUtil.putString("hostPort", "${server.localPort}")
        startService()
    }

    private fun deleteJob() = HangOrderDel().apply { deleteReceiptUids = listOf(31L, 32L); markNO = "M1" }

    @Test
    fun hangJobIsSentAndItsReplyPosted() {
        val requests = serve { _, out, _ -> frame(out, """{"status":"success","message":"ok","type":5,"account":"SHOP01","markNO":"M1"}""") }
        startHang()
        HangSocketClient.sendOrderDelete(deleteJob())

        val sent = JsonParser.parseString(requests.poll(10, TimeUnit.SECONDS)).asJsonObject
        assertEquals(5, sent.get("type").asInt)
        assertEquals("[31,32]", sent.get("deleteReceiptUids").toString())
        waitFor { hangEvents.isNotEmpty() }
        assertEquals(112233, hangEvents[0].result)
        assertEquals("M1", hangEvents[0].markNO)
    }

    @Test
    fun hangFailuresArePostedAsFailed() {
        val replies = LinkedBlockingQueue(listOf(
            """{"status":"fail","message":"busy","type":5,"account":"shop01"}""",
            """{"status":"success","message":"ok","type":5,"account":"someone-else"}""",
            "TRUNCATED"))
        serve { _, out, _ ->
            val r = replies.poll()
            if (r == "TRUNCATED") { out.write(ByteCodec.getBytes(100)); out.write("{\"status\"".toByteArray()); out.flush() }
            else frame(out, r)
        }
        startHang()
        repeat(3) { HangSocketClient.enqueueJob(deleteJob()); waitFor { hangEvents.size > it } }
        assertEquals(listOf(112255, 112255, 112255), hangEvents.map { it.result })
        assertEquals("busy", hangEvents[0].msg)
    }

    @Test
    fun startWithoutAStoredPortFallsBackInsteadOfFailing() {
        PrefsUtil.putString("hostIp", "127.0.0.1")
        HangSocketClient(QueueApp.app).also { stop = it::stop }.start()
    }

    private fun startDisplay(ack: (Int) -> String): LinkedBlockingQueue<String> {
        var n = 0
        val requests = serve { _, out, _ -> out.writeUTF(ack(n++)); out.flush() }
        PrefsUtil.putString("clientDisplayIp", "127.0.0.1")
        PrefsUtil.putString("clientDisplayPort", "${server.localPort}")
        startService()
        return requests
    }

    @Test
    fun displayEventsReachTheDisplay() {
        val requests = startDisplay { "success" }
        CustomerDisplayManager.showTicketItems(listOf(SdkTicketItem(1), SdkTicketItem(3)), false)
        CustomerDisplayManager.showTicketItems(listOf(SdkTicketItem(2)), true)
        val sale = JsonParser.parseString(requests.poll(10, TimeUnit.SECONDS)).asJsonObject
        val refund = JsonParser.parseString(requests.poll(10, TimeUnit.SECONDS)).asJsonObject
        assertEquals(1, sale.get("type").asInt)
        assertEquals(listOf(1L, 3L), sale.getAsJsonArray("sdkTicketItems").map { it.asJsonObject.get("uid").asLong })
        assertEquals(false, sale.get("refund").asBoolean)
        assertEquals(2, refund.get("type").asInt)
        assertEquals(2L, refund.getAsJsonArray("sdkTicketItems")[0].asJsonObject.get("uid").asLong)
        assertEquals(true, refund.get("refund").asBoolean)
    }

    @Test
    fun displayEventIsResentUntilAcknowledged() {
        val requests = startDisplay { if (it == 0) "retry" else "success" }
        CustomerDisplayManager.showTicketItems(listOf(SdkTicketItem(1)), true)
        CustomerDisplayManager.showTicketItems(listOf(SdkTicketItem(2)), false)
        val types = (1..3).map { JsonParser.parseString(requests.poll(10, TimeUnit.SECONDS)).asJsonObject.get("type").asInt }
        assertEquals(listOf(2, 2, 1), types)
    }
}
