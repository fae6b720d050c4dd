/*
 * Runs the notify link end to end against a local NotifyServer. NotifyDomains connects and logs
 * in, and the server announces a message type with a 200 frame. The client asks for that type with
 * a 130 request, and the sync in the reply is applied to the product table. Tests check the login
 * fields and the filtering by user and by client type. They also check chaining while
 * NextMessageType names another type, and reconnecting after a dropped socket.
 */
package cn.valririo.www.service.notify

import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.ProductDao
import cn.valririo.www.host.LinkTestSupport
import cn.valririo.www.host.LinkTestSupport.waitFor
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.squareup.otto.Subscribe
import org.junit.After
import stubs.cloud.NotifyServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** The cloud notify link: NotifyDomains → SocketClient → SyncNotifyHandler → SyncHelper. */
@RunWith(RobolectricTestRunner::class)
class NotifyLinkTest {
    /**
     * A new server per test instance; setUp points the link at its port and public key before
     * start.
     */
    private val server = NotifyServer()
    private val refreshes = CopyOnWriteArrayList<RefreshEvent>()
    private val collector = object {
        @Subscribe
        fun on(e: RefreshEvent) {
            refreshes.add(e)
        }
    }

    @Before
    fun setUp() {
        LinkTestSupport.openDatabase()
        // User 42 is the id a notice must carry to be fetched; acc and pwd are what the login
        // frame has to send.
        AppStatic.valririoAccount = ValririoAccount("acc", "pwd", true).apply { userId = 42 }
        NotifyDomains.setServers("127.0.0.1:${server.port}")
        SocketClient.rsaPublicKey = server.publicKeyXml
        BusProvider.getInstance().register(collector)
    }

    @After
    fun tearDown() {
        NotifyDomains.getInstance().stop()
        BusProvider.getInstance().unregister(collector)
        server.close()
        NotifyDomains.items.clear()
    }

    @Test
    fun newNotifyIsFetchedAndItsSyncsApplied() {
        NotifyDomains.getInstance().start()
        server.acceptLogin()
        assertEquals("acc", server.login!!.get("Username").asString)
        assertEquals("pwd", server.login!!.get("Password").asString)

        // An announcement for this user; the client answers with a 130 request naming the type.
        server.send(200, """{"UserId":42,"MessageType":11,"NotifyTime":"2024-01-01T10:00:00"}""")
        val request = json(server.expect(130).json)
        assertEquals(42, request.get("UserId").asInt)
        assertEquals(11, request.get("SyncMessageType").asInt)

        // ClientType 0 is applied here even though it lacks bit 2, unlike 4 in the chain test.
        server.send(130, syncReply(productNotify(9001, "Tea", clientType = 0), next = -1))
        waitFor { product(9001) != null }
        assertEquals("Tea", product(9001)!!.name)
        // After the sync is applied, a RefreshEvent for type 11 is posted.
        waitFor { refreshes.any { it.type == 11 } }
    }

    @Test
    fun notifyForAnotherUserIsDropped() {
        NotifyDomains.getInstance().start()
        server.acceptLogin()
        server.send(200, """{"UserId":7,"MessageType":11}""")
        server.send(200, """{"UserId":42,"MessageType":12}""")
        // Only the second one is fetched.
        assertEquals(12, json(server.expect(130).json).get("SyncMessageType").asInt)
    }

    @Test
    fun syncChainsWhileMoreIsHeldAndSkipsNotifiesForOtherClients() {
        NotifyDomains.getInstance().start()
        server.acceptLogin()
        server.send(200, """{"UserId":42,"MessageType":11}""")
        server.expect(130)
        // ClientType 4 lacks the POS bit (2): stored stamps move on, but it is not applied.
        server.send(130, syncReply(productNotify(9101, "Other", clientType = 4), next = 11))
        // NextMessageType 11 makes the client send another 130 request without a new announcement.
        assertEquals(11, json(server.expect(130).json).get("SyncMessageType").asInt)
        server.send(130, syncReply(productNotify(9102, "Mine", clientType = 6), next = -1))
        waitFor { product(9102) != null }
        // 9101 is never written, while 9102 with ClientType 6 (bits 4 and 2) is.
        assertEquals(null, product(9101))
    }

    @Test
    fun reconnectsAndLogsInAgainAfterTheServerDrops() {
        NotifyDomains.getInstance().start()
        server.acceptLogin()
        // Copied so the comparison uses a snapshot, not a field that the next accepted login can
        // replace.
        val firstKey = server.sessionKey!!.copyOf()
        // Closing from the server side forces the client to reconnect and log in on its own.
        server.socket!!.close()

        server.acceptLogin()
        assertEquals("acc", server.login!!.get("Username").asString)
        assertTrue("a new session key per connection", !firstKey.contentEquals(server.sessionKey!!))
        // The new link works: a notify is fetched over it.
        server.send(200, """{"UserId":42,"MessageType":13}""")
        assertEquals(13, json(server.expect(130).json).get("SyncMessageType").asInt)
    }

    private fun product(uid: Long) =
        ProductDao.getInstance().queryProducts("uid=?", arrayOf("$uid")).firstOrNull()

    private fun productNotify(uid: Long, name: String, clientType: Int): String {
        val products = """[{"uid":$uid,"name":"$name","barcode":"$uid","enable":1,"sellPrice":3}]"""
        val sync = JsonObject().apply {
            // The sync's id and key come from the uid, so each notify here is distinct.
            addProperty("id", uid); addProperty("key", "k$uid"); addProperty("syncTypeNumber", 11)
            addProperty("json", products)
        }
        val notify = JsonObject().apply {
            addProperty("Id", uid); addProperty("ClientType", clientType); addProperty("MessageType", 11)
            // MessageContent is a JSON array holding the single sync, sent as a string.
            addProperty("MessageContent", "[$sync]"); addProperty("HasSubTable", false)
            addProperty("IsNotify", true); addProperty("InsertDate", "2024-01-01T10:00:00")
        }
        return notify.toString()
    }

    private fun syncReply(notify: String, next: Int) =
        """{"BaseResp":{"Code":0},"Notify":$notify,"CurrentStamp":[{"MessageType":11,"LastId":5,"LastTime":"2024-01-01T10:00:00"}],"NextMessageType":$next}"""

    private fun json(s: String?) = JsonParser.parseString(s).asJsonObject
}
