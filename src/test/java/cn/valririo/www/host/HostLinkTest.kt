/*
 * Runs the host POS link against a HostPos server on a local socket. The client logs in and gets a
 * scene that replaces the local table statuses, and a push (200) makes it fetch a page of commands
 * (130). Its own actions (140) are applied locally only after the host accepts them. Further tests
 * cover HostClient2 finding the host by broadcast, echoed and refused actions, a header split
 * across two writes, reconnecting after a drop, and called dishes reaching a LanPrinter. setUp
 * opens the database, sets the account with token "tok" and registers collector on the bus;
 * tearDown undoes all of it.
 */
package cn.valririo.www.host

import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.database.ProductDao
import cn.valririo.www.database.TableStatusDao
import cn.valririo.www.hostclient.order.request.ModifyDishesStatusRequest
import cn.valririo.www.hostclient.order.request.CheTaiRequest
import cn.valririo.www.host.LinkTestSupport.waitFor
import cn.valririo.www.host.response.OrderSyncResult
import cn.valririo.www.mo.CashierData
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.order.DishProductionStatus
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.prefs.PrefsUtil
import cn.valririo.www.printer.BaseNetPrinter
import cn.valririo.www.printer.NetworkPrinter
import cn.valririo.www.service.hang.PrinterRegistry
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.HostPos
import stubs.printer.LanPrinter
import java.math.BigDecimal
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The host POS link: HostClient configured and started as HostClient2.applyHostConfig does with the
 * cloud's RegisterExtension reply (the registration itself runs from the program's start in
 * AppLauncherTest).
 */
@RunWith(RobolectricTestRunner::class)
class HostLinkTest {
    /**
     * host-1 is the name the client is configured with and the name the registration reply in
     * onlyTheRegisteredHostsBroadcastAddsServers names.
     */
    private val host = HostPos("host-1", 0)
    /**
     * Events arrive from whichever thread posts them while the test thread reads the size, hence a
     * copy-on-write list.
     */
    private val events = CopyOnWriteArrayList<PendingOrderNotifyEvent>()
    private val collector = object {
        @Subscribe
        fun on(e: PendingOrderNotifyEvent) {
            events.add(e)
        }
    }

    @Before
    fun setUp() {
        LinkTestSupport.openDatabase()
        AppStatic.valririoAccount = ValririoAccount("acc", "pwd", true).apply {
            userId = 42
            valririoTocken = ValririoTocken().apply { accessToken = "tok" }
        }
        BusProvider.getInstance().register(collector)
    }

    /**
     * JUnit builds a new test instance for each test, so every test gets its own client.
     */
    private val client = HostClient.create()

    /** What HostClient2.applyHostConfig does with the registration reply, then extension.start(). */
    private fun startLink() {
        // The token and device uid given here are the ones the host's login record reports back,
        // asserted as "tok" and "android_me".
        client.configure("acc", 1, 2.toByte(), "android_me", "tok", host.hostName)
        client.addServer("127.0.0.1", host.port)
        client.start()
    }

    private val kitchen = LanPrinter()
    /**
     * The preference is written inside the lazy block, so it is set before NetworkPrinter(1) is
     * built. tearDown unregisters kitchenPrinter, so it is built in every test, including those
     * that never print.
     */
    private val kitchenPrinter by lazy {
        PrefsUtil.putString("kitchenIp1", "127.0.0.1")
        // the slot's printer on the stand-in's port (the port has no setting: 9100 on a device)
        NetworkPrinter(1).also { BaseNetPrinter::class.java.getDeclaredField("port").apply { isAccessible = true }.setInt(it, kitchen.port()) }
    }

    @After
    fun tearDown() {
        PrinterRegistry.getInstance().unregister(kitchenPrinter)
        kitchen.close()
        client.stop()
        BusProvider.getInstance().unregister(collector)
        host.close()
    }

    private fun tables(uid: Long) = TableStatusDao.getInstance().queryStatuses("uid=?", arrayOf("$uid"))

    @Test
    fun sceneCommandsAndOwnActionsGoThroughTheHost() {
        startLink()
        // Runs on its own thread while the client connects; waitFor gives it up to 15000 before
        // the login is checked.
        val accepted = Thread { host.acceptLoginAndScene("""{"tableOrders":[{"uid":501,"regionUid":1,"tableUid":11,"tableStatus":"2","markNo":"A1"}]}""") }
        accepted.start()
        waitFor(15000) { !accepted.isAlive }
        assertEquals("tok", host.login.get("token").asString)
        assertEquals("android_me", host.login.get("deviceUid").asString)

        // The scene replaced the local tables.
        waitFor { tables(501).size == 1 }
        assertTrue(events.isNotEmpty())

        // A push (200) makes the client fetch the page of commands after cursor "c1".
        host.send(200, 0, "{}")
        val fetch = host.expect(130)
        assertEquals("c1", fetch.json!!.get("timeStamp").asString)
        val open = """{"tableStatus":{"uid":502,"regionUid":1,"tableUid":12,"tableStatus":"2","markNo":"B2"}}"""
        host.send(130, fetch.sequence, """{"Code":0,"timeStamp":"c2","total":2,"hasMore":false,"records":[""" +
                """{"actionCode":1001,"tableUid":${com.google.gson.JsonPrimitive(open)},"timeStamp":"t","orderUid":"android_other","extra":"2024-01-01 10:00:00"}]}""")
        waitFor { tables(502).size == 1 }
        assertEquals("B2", tables(502)[0].markNo)

        // This terminal's own command: sent as 140, applied locally once the host accepts it.
        client.sendAction(OrderSyncResult(1002, "clear"), CheTaiRequest().apply { uid = 501 })
        val action = host.expect(140)
        val command = action.json!!.getAsJsonObject("command")
        assertEquals(1002, command.get("actionCode").asInt)
        assertEquals(501L, com.google.gson.JsonParser.parseString(command.get("tableUid").asString).asJsonObject.get("uid").asLong)
        assertEquals(1, tables(501).size) // not before the host answers
        host.send(140, action.sequence, """{"Code":0,"success":true}""")
        waitFor { tables(501).isEmpty() }
    }

    @Test
    fun onlyTheRegisteredHostsBroadcastAddsServers() {
        val cloud = stubs.cloud.CloudServer().withoutAccount()
        // use closes the socket at once, so the registered address refuses connections, and the
        // client can only reach host-1 through a broadcast carrying its real port.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        cloud.reply("/pos/v1/HostExtension/RegisterExtension", """{"hostName":"host-1","hostIpList":"127.0.0.1","hostPort":$closedPort}""")
        cn.valririo.www.http.ApiConfig.setBaseUrl(cloud.url())
        // Another device on the network: it announces itself under another name and takes any connection.
        val other = java.net.ServerSocket(0)
        var otherReached = false
        // The other device flags any connection it accepts. runCatching absorbs the exception when
        // the socket is closed in finally, and the daemon flag keeps the thread from holding the
        // JVM.
        Thread { runCatching { other.accept(); otherReached = true } }.apply { isDaemon = true }.start()
        host.serve()
        fun announce(name: String, port: Int) = java.net.DatagramSocket().use {
            val data = """{"hostName":"$name","hostIpList":"127.0.0.1","hostPort":$port}""".toByteArray()
            it.send(java.net.DatagramPacket(data, data.size, java.net.InetAddress.getByName("127.0.0.1"), 9317))
        }
        try {
            HostClient2.getInstance().start()
            // The registered host's address moved: it says so by broadcast, after the other device.
            waitFor(20000) { announce("elsewhere", other.localPort); announce("host-1", host.port); host.login != null || otherReached }
            assertTrue("the other device's broadcast was followed", !otherReached)
            assertEquals("tok", host.login!!.get("token").asString)
        } finally {
            // Runs even after a failed assertion, so HostClient2, the extra socket and the cloud
            // server do not leak into later tests.
            HostClient2.getInstance().stop()
            other.close()
            cloud.stop()
        }
    }

    @Test
    fun ownEchoesAndRefusedActionsChangeNothing() {
        startLink()
        host.acceptLoginAndScene("""{"tableOrders":[{"uid":501,"regionUid":1,"tableUid":11,"tableStatus":"2","markNo":"A1"}]}""")
        host.send(200, 0, "{}")
        val fetch = host.expect(130)
        // Builds one page record opening table uid, with orderUid naming the terminal it came
        // from.
        fun open(uid: Long, from: String) = """{"actionCode":1001,"tableUid":${com.google.gson.JsonPrimitive("""{"tableStatus":{"uid":$uid,"tableUid":$uid,"tableStatus":"2"}}""")},"orderUid":"$from","extra":"2024-01-01 10:00:00"}"""
        // This terminal's own command comes back in the page: it was applied when the host accepted it.
        host.send(130, fetch.sequence, """{"Code":0,"timeStamp":"c2","total":2,"hasMore":false,"records":[${open(503, "android_me")},${open(504, "android_other")}]}""")
        // Waiting for 504 first shows that the whole page has been processed, so the empty result
        // for 503, this terminal's own echo, is not merely early.
        waitFor { tables(504).size == 1 }
        assertTrue(tables(503).isEmpty())

        val before = events.size
        client.sendAction(OrderSyncResult(1002, "clear"), CheTaiRequest().apply { uid = 501 })
        val action = host.expect(140)
        // A non-zero Code refuses the action. The extra bus event shows the refusal was handled,
        // and table 501 is still there.
        host.send(140, action.sequence, """{"Code":17,"Message":"table locked"}""")
        waitFor { events.size > before }
        assertEquals(1, tables(501).size)
    }

    @Test
    fun aHeaderArrivingInTwoPiecesIsReadWhole() {
        startLink()
        host.acceptLoginAndScene("""{"tableOrders":[]}""")
        // A push (200), its 16-byte header sent as two segments.
        val push = java.io.ByteArrayOutputStream().also { stubs.cloud.Frames.write(it, 200, 0, ByteArray(0)) }.toByteArray()
        val out = host.socket!!.getOutputStream()
        out.write(push, 0, 8); out.flush()
        Thread.sleep(200)
        out.write(push, 8, 8); out.flush()
        host.expect(130)
    }

    @Test
    fun reconnectsLogsInAndReloadsTheSceneAfterADrop() {
        startLink()
        host.acceptLoginAndScene("""{"tableOrders":[{"uid":501,"tableUid":11,"tableStatus":"2"}]}""")
        waitFor { tables(501).size == 1 }
        // Closing the host's side drops the link. The next acceptLoginAndScene waits for the
        // client to reconnect and log in again.
        host.socket!!.close()

        host.acceptLoginAndScene("""{"tableOrders":[{"uid":601,"tableUid":21,"tableStatus":"2"}]}""")
        assertEquals("tok", host.login.get("token").asString)
        waitFor { tables(601).size == 1 }
        assertTrue("the new scene replaces the old", tables(501).isEmpty())
    }

    @Test
    fun calledDishesOfATwoLineOrderAreStoredAndPrintedAndTheLinkStaysUp() {
        // The kitchen printer is registered and cashier data and areas are set before the link
        // starts. Products 801 and 802 are saved so the printed lines can show their names.
        AppSettings.useCatePrinters = false
        PrinterRegistry.getInstance().register(kitchenPrinter)
        AppStatic.cashierData = CashierData(SdkCashier(7))
        AppStatic.sdkRestaurantAreas = ArrayList()
        for ((uid, name) in listOf(801L to "Beef noodles", 802L to "Dumplings")) {
            ProductDao.getInstance().saveProduct(SdkProduct(uid).apply { this.name = name; attribute2 = "y"; enable = 1; sellPrice = BigDecimal("20") })
        }
        fun line(uid: Long, product: Long) = """{"uid":$uid,"UserId":42,"orderSeq":700,"productUid":$product,"Quantity":1,"orderBatchUid":70,"dishesStatus":"1"}"""
        startLink()
        host.acceptLoginAndScene("""{"orders":[{"Order":{"uid":700,"tableUid":11},"Items":[${line(7001, 801)},${line(7002, 802)}]}]}""")

        // This till calls both dishes of the order.
        client.sendAction(OrderSyncResult(2003, "call"), ModifyDishesStatusRequest().apply {
            orderUid = 700; dishIds = listOf(7001L, 7002L); dishesStatus = DishProductionStatus.Normal
        })
        host.send(140, host.expect(140).sequence, """{"Code":0,"success":true}""")
        // Both lines end up in hangOrderItem, and use closes each polled cursor.
        waitFor { DatabaseHelper.getDatabase().rawQuery("select uid from hangOrderItem", null).use { it.count } == 2 }
        // The printer's bytes are decoded as GB18030 to find both dish names.
        waitFor { String(kitchen.bytes(), Charset.forName("GB18030")).let { it.contains("Beef noodles") && it.contains("Dumplings") } }

        // Still the same connection: a push is answered with a fetch, not a new login.
        host.send(200, 0, "{}")
        host.expect(130)
    }
}
