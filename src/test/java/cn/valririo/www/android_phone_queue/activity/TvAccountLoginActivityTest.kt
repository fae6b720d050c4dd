/*
 * Drives the TV sign-in screen from start to finish against CloudStandIn. The replies are queued
 * first, then the activity is launched, the account is typed and the login button is pressed. Once
 * the activity finishes, the test checks the caches filled into AppStatic, that the next screen is
 * TvQueueMainActivity, and the order of the requests the cloud received. Last, it checks that
 * TokenStore can reload the signed-in account from what it saved.
 */
package cn.valririo.www.android_phone_queue.activity

import android.widget.Button
import android.widget.EditText
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.app.AppStatic
import cn.valririo.www.manager.TokenStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land-mdpi") // a TV screen
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class TvAccountLoginActivityTest {
    /**
     * Started while the test object is built, before any test body runs. JUnit builds a new
     * instance for each test method, so every test gets its own cloud, replies and request log,
     * all stopped in tearDown.
     */
    private val cloud = CloudStandIn.start()

    @After
    fun tearDown() = CloudStandIn.stop(cloud)

    @Test
    fun signInLooksUpDomainsThenOpensQueueBoard() {
        // The domain lookup answers with an empty list, and the request-order checks below show it
        // is the first request made.
        cloud.reply("/area-dispatch/dispatch/queryAreaDomainConfig.do", "[]")
        cloud.replies.put("/auth/user/signin/",
                """{"status":"success","isMaster":true,"userId":77,"token":{"accessToken":"at-1","refreshToken":"rt-1"}}""")
        val activity = CloudStandIn.launch()
        assertTrue(activity is TvAccountLoginActivity)
        activity.findViewById<EditText>(R.id.ed_username).setText("shop01")
        activity.findViewById<EditText>(R.id.ed_password).setText("secret")
        // Runs pending main-looper work for a second so that the typed text is laid out and drawn
        // before the screenshot.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        screenshot(activity, "tv_account_login")
        cloud.replies.put("/auth/user/get/info/", """{"status":"success","id":77,"userId":77,"account":"shop01"}""")
        activity.findViewById<Button>(R.id.btn_login).performClick()
        // What the shop's tables hold once the sign-in has emptied them: a discard reason and a point rule.
        val db = cn.valririo.www.database.DatabaseHelper.getDatabase()
        db.execSQL("INSERT INTO discardreason (uid,userId,detail,enable) VALUES (?,?,?,?)", arrayOf<Any>(3L, 77, "Spilt", 1))
        db.execSQL("INSERT INTO customerpointrule (uid,userId) VALUES (?,?)", arrayOf<Any>(4L, 77))

        // Polls until the sign-in chain has run through and the activity is finishing; the cache
        // checks below depend on that point.
        CloudStandIn.awaitMain { activity.isFinishing }
        assertEquals(listOf("Spilt"), AppStatic.discardReasons.map { it.detail })
        assertEquals(4L, AppStatic.checkoutSettings.uid)
        assertTrue(AppStatic.payMethods.isNotEmpty())
        assertTrue(CloudStandIn.next(activity) is TvQueueMainActivity)
        // The request log keeps arrival order: entry 0 must be the domain lookup and entry 1 must
        // carry terminalType 200.
        assertTrue(cloud.requests[0], cloud.requests[0].startsWith("/area-dispatch/dispatch/queryAreaDomainConfig.do"))
        assertTrue(cloud.requests[1].contains("\"terminalType\":200"))
        // Clearing the in-memory account before TokenStore.load proves that the values below come
        // from storage, not from what the sign-in left in memory.
        AppStatic.valririoAccount = null
        TokenStore.load()
        assertEquals("shop01", AppStatic.valririoAccount.account)
        assertEquals(77, AppStatic.valririoAccount.userId)
        assertEquals("at-1", AppStatic.valririoAccount.valririoTocken.accessToken)
    }
}
