/*
 * Feeds web orders to SyncNotifyHandler and checks the takeout-order table and the WebOrderEvent
 * posts on the bus. One test sends the orders through a full notify-link exchange with
 * NotifyServer; the others call handle directly. The settings that gate receiving are static
 * fields or stored prefs. setUp puts each of them into a known state before every test.
 */
package cn.valririo.www.service.login

import cn.valririo.network.entity.NotifyMessage
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.TakeoutOrderDao
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.WebOrderEvent
import cn.valririo.www.prefs.PrefsUtil
import cn.valririo.www.service.notify.NotifyDomains
import stubs.cloud.NotifyServer
import cn.valririo.www.service.notify.SocketClient
import cn.valririo.www.service.notify.SyncNotifyHandler
import cn.valririo.www.weborder.bodiesOf
import cn.valririo.www.weborder.orderCloud
import cn.valririo.www.weborder.openDb
import cn.valririo.www.weborder.signIn
import cn.valririo.www.weborder.waitFor
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** Job: web orders pushed over the notify link (message types 2000/3000) → SyncHelper.handleWebOrderNotify. */
@RunWith(RobolectricTestRunner::class)
class WebOrderNotifyTest {
    private val cloud = orderCloud()
    /**
     * Events may be posted from the link's threads, so a copy-on-write list lets the test read
     * them while they arrive.
     */
    private val events = CopyOnWriteArrayList<WebOrderEvent>()
    private val listener = object {
        @Subscribe fun on(e: WebOrderEvent) { events.add(e) }
    }

    @Before fun setUp() {
        signIn()
        openDb()
        // Matches the UserId in the notice pushed by the first test.
        AppStatic.valririoAccount.userId = 42
        AppSettings.company = ""
        AppSettings.limitedSyncMode = false
        PrefsUtil.putBoolean("receiveWebOrder", true)
        PrefsUtil.putBoolean("orderSourceDefaultEnabled", true)
        // This source is switched off, which is why the order carrying it is dropped in the second
        // test.
        PrefsUtil.putBoolean("meituanEnabled", false)
        BusProvider.getInstance().register(listener)
    }

    @After fun tearDown() {
        BusProvider.getInstance().unregister(listener)
        cloud.stop()
    }

    private fun socketOrder(id: Long, source: String = "") = """
        {"id":$id,"orderNo":"2405011200${id}001","datetime":"2024/05/01 12:00:00","orderSource":"$source",
         "customerName":"Li Lei","totalAmount":"25.00","paymentMethod":"Cash","deliveryType":0,"daySeq":"12",
         "sdkSocketOrderItems":[{"id":${id}1,"productName":"Beef noodles","productBarcode":"690001","productUid":501,
           "productPrice":"25","productQuantity":"1","productDiscount":"100","productTotalAmount":"25"}]}"""

    private fun message(type: Int, vararg orders: String) = NotifyMessage().apply {
        Id = 1; MessageType = type; InsertDate = "2024-05-01T12:00:00"
        // Orders are joined into one orders array, so several can arrive in a single message.
        MessageContent = """{"orders":[${orders.joinToString(",")}]}"""
    }

    @Test fun pushedWebOrderIsSavedAndAnnounced() {
        val server = NotifyServer()
        try {
            // Points the link at the local server and its key before starting, so login and the
            // session run against it.
            NotifyDomains.setServers("127.0.0.1:${server.port}")
            SocketClient.rsaPublicKey = server.publicKeyXml
            NotifyDomains.getInstance().start()
            server.acceptLogin()
            // The server announces type 3000 for user 42, and the client has to answer with a 130
            // fetch request naming that type.
            server.send(200, """{"UserId":42,"MessageType":3000}""")
            assertEquals(3000, com.google.gson.JsonParser.parseString(server.expect(130).json).asJsonObject.get("SyncMessageType").asInt)
            val notify = JsonObject().apply {
                addProperty("Id", 5); addProperty("ClientType", 0); addProperty("MessageType", 3000)
                addProperty("MessageContent", message(3000, socketOrder(7101)).MessageContent)
                addProperty("HasSubTable", false); addProperty("IsNotify", true); addProperty("InsertDate", "2024-05-01T12:00:00")
            }
            // The reply carrying the order; NextMessageType -1 asks for no follow-up fetch.
            server.send(130, """{"BaseResp":{"Code":0},"Notify":$notify,"CurrentStamp":[],"NextMessageType":-1}""")

            assertTrue(waitFor(10000) { events.isNotEmpty() })
        } finally {
            // Stopped and cleared in finally, because NotifyDomains and its server list are shared
            // and would otherwise reach later tests.
            NotifyDomains.getInstance().stop()
            NotifyDomains.items.clear()
            server.close()
        }
        val saved = TakeoutOrderDao.getInstance().getById(7101)!!
        assertEquals("24050112007101001", saved.orderNo)
        // The order arrived with an empty source and is stored under the default source value;
        // Cash maps to payType 1.
        assertEquals("ZIYING_WAIMAI", saved.orderSource)
        assertEquals(1, saved.payType)
        assertEquals("Beef noodles", saved.orderItems[0].productName)
        assertEquals(listOf(7101L), events[0].productOrderAndItems.map { it.id })
    }

    @Test fun repeatedOrdersAndDisabledSourcesAreDropped() {
        val handler = SyncNotifyHandler()
        handler.handle(message(2000, socketOrder(7201), socketOrder(7202, "MEITUAN_WAIMAI")))
        // Same order id again; no second event may follow.
        handler.handle(message(2000, socketOrder(7201)))

        assertEquals(1, events.size)
        // One event holding only 7201: the order from the disabled source is filtered out, and the
        // repeat adds nothing.
        assertEquals(listOf(7201L), events[0].productOrderAndItems.map { it.id })
        assertNull(TakeoutOrderDao.getInstance().getById(7202))
    }

    @Test fun ordersAreRefusedWhileReceivingIsOffOrTheCompanyModeTakesNone() {
        // Each gate is switched back right after its order, so each refusal has one cause:
        // receiving off for 7301, and the company mode for 7302.
        PrefsUtil.putBoolean("receiveWebOrder", false)
        SyncNotifyHandler().handle(message(2000, socketOrder(7301)))
        PrefsUtil.putBoolean("receiveWebOrder", true)
        AppSettings.company = "selfhelpH5"
        SyncNotifyHandler().handle(message(2000, socketOrder(7302)))
        AppSettings.company = ""

        assertNull(TakeoutOrderDao.getInstance().getById(7301))
        assertNull(TakeoutOrderDao.getInstance().getById(7302))
        assertTrue(events.isEmpty())
    }
}
