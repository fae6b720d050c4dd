/*
 * Puts the app into the states the order tests start from: a local HTTP server set as the API
 * base, a signed-in account, an opened database, and a loop that drains the Robolectric main
 * looper until a condition holds. Test classes call orderCloud when they are built. Their setUp
 * calls signIn and then openDb, and waitFor is used after actions whose effects finish later.
 */
package cn.valririo.www.weborder

import android.os.Looper
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.request.RequestHelper
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudServer

/** The cloud stand-in for the order tests: replies by path ending ({"status":"success"} else), ApiConfig and a new request queue on it. */
fun orderCloud(): CloudServer = CloudServer().withoutAccount().apply {
    byEnding = true
    otherwise = """{"status":"success"}"""
    // Clearing the shared queue makes the next request build a new one, so requests do not go
    // through a queue left over from an earlier test.
    RequestHelper.mRequestQueue = null
    ApiConfig.setBaseUrl(url())
}

/** The bodies of the requests whose path ends so. */
fun CloudServer.bodiesOf(pathEnd: String) = calls.filter { it.path.endsWith(pathEnd) }.map { it.body }

/** Runs the main looper until cond holds (at most ms). */
fun waitFor(ms: Long = 5000, cond: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        // Each pass idles the main looper so posted callbacks run, then checks cond, then sleeps
        // 10 ms so other threads can progress. With the default 5000 ms that is at most about 500
        // passes, and one last cond() after the deadline decides the result.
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
