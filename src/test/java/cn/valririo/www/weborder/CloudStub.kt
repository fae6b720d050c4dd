package cn.valririo.www.weborder

import android.os.Looper
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.request.RequestHelper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Local HTTP stand-in for the cloud: replies by path ending, records every (path, body). */
class CloudStub : AutoCloseable {
    val replies = LinkedHashMap<String, String>()
    val calls = CopyOnWriteArrayList<Pair<String, String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            calls.add(path to ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val body = (replies.entries.firstOrNull { path.endsWith(it.key) }?.value
                ?: """{"status":"success"}""").toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        RequestHelper.mRequestQueue = null
        ApiConfig.setBaseUrl("http://127.0.0.1:${server.address.port}/")
    }

    fun bodiesOf(pathEnd: String) = calls.filter { it.first.endsWith(pathEnd) }.map { it.second }

    override fun close() = server.stop(0)
}

/** Runs the main looper until cond holds (at most ms). */
fun waitFor(ms: Long = 5000, cond: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return true
        Thread.sleep(10)
    }
    return cond()
}

/** The state after sign-in: an account with an access token (requests are signed with it). */
fun signIn() {
    val token = cn.valririo.www.mo.ValririoTocken()
    token.accessToken = "token-1"
    token.accessTokenExpiresAt = "2099-01-01 00:00:00"
    val account = cn.valririo.www.mo.ValririoAccount("shop01", "pw", true)
    account.valririoTocken = token
    cn.valririo.www.app.AppStatic.valririoAccount = account
    cn.valririo.www.manager.TokenStore.saveAccount(account)
}

/** What the app does at start and after sign-in: open the local database and create its tables. */
fun openDb() {
    cn.valririo.www.android_phone_queue.app.QueueApp.instance.preInit()
    cn.valririo.www.database.DatabaseHelper.upgradeDatabase()
    cn.valririo.www.android_phone_queue.app.QueueApp.instance.postInit()
}
