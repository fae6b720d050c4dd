/*
 * Drives the sign-in screen against the local CloudServer, with a fresh server for each test. The
 * demo test scripts every endpoint the sign-in passes through, clicks the demo entry and waits
 * until the screen finishes. It then checks that the main screen started, that one sync request
 * went out per entity class, and that the account, token, flag and user were saved. The other
 * tests follow the agreement span and the register button to the web screen, and feed results back
 * into the screen as if a called screen had answered.
 */
package cn.valririo.www.android_phone_queue.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.android_phone_queue.requested
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.app.AppStatic
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.service.login.SyncEngineSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Phone/pad sign-in (AccountLoginActivity and its ButterKnife binder). */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class AccountLoginActivityTest {
    /**
     * A property initialiser: JUnit makes a new instance for each test, so each test gets its own
     * server.
     */
    private val cloud = CloudStandIn.start()

    @After
    fun tearDown() {
        shadowOf(Looper.getMainLooper()).idle() // lets ButterKnife re-enable clicks for the next test
        CloudStandIn.stop(cloud)
    }

    private fun open(): AccountLoginActivity {
        QueueApp.instance.preInit() // what the launcher runs first
        return Robolectric.buildActivity(AccountLoginActivity::class.java).setup().get()
    }

    private fun click(a: Activity, id: Int) {
        // Advances the looper clock a second before each click, so the debounce left by an earlier
        // click has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        a.findViewById<View>(id).performClick()
    }

    @Test
    fun demoLoginSignsInSyncsEveryTableThenOpensMain() {
        // The configuration reply names the demo account that the demo entry signs in with.
        cloud.replies.put("/mobile/visitor/configuration/get/",
                """{"status":"success","demoUser":{"account":"demo01","password":"pw1"}}""")
        cloud.reply("/valririo-dispatch/dispatch/queryAreaDomainConfig.do", "[]")
        cloud.replies.put("/auth/user/signin/",
                """{"status":"success","isMaster":true,"userId":9,"token":{"accessToken":"at-9","refreshToken":"rt-9"}}""")
        // One body answers every sync call; the count below expects one request per entity class.
        cloud.reply("/pos/v1/sync/sync", "{}")
        // A fresh device: no shop user saved; the settings read the one the cloud sends.
        cloud.replies.put("/auth/user/get/info/", """{"status":"success","id":9,"userId":9,"account":"demo01"}""")
        val login = open()
        screenshot(login, "account_login")
        click(login, R.id.tv_experience)

        // The screen finishes after it starts MainActivity, so waiting for that covers the
        // sign-in, the dispatch query and every sync.
        CloudStandIn.awaitMain { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(cloud.requests.first { it.startsWith("/auth/user/signin/ ") }.contains("\"account\":\"demo01\""))
        assertEquals(SyncEngineSetup.getEntityClasses().size, cloud.requested("/pos/v1/sync/sync"))
        assertEquals("demo01", AppStatic.valririoAccount.account)
        assertEquals("at-9", AppStatic.valririoAccount.valririoTocken.accessToken)
        assertTrue("logged in", cn.valririo.www.prefs.PrefsUtil.getBoolean("loggedIn", false))
        assertEquals(9, TokenStore.getSdkUser().userId)
    }

    @Test
    fun agreementAndRegisterLinksOpenTheWebScreen() {
        val login = open()
        val tips = login.findViewById<TextView>(R.id.tv_tips)
        (tips.text as Spanned).getSpans(0, tips.text.length, ClickableSpan::class.java)[0].onClick(tips)
        val agreement = shadowOf(login).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, agreement.component!!.className)
        assertEquals(login.getString(R.string.register_agreement), agreement.getStringExtra("args_url"))
        assertEquals(1, agreement.getIntExtra("args_font_type", 0))
        screenshot(Robolectric.buildActivity(WebViewActivity::class.java, agreement).setup().get(), "web_view")

        click(login, R.id.btn_register)
        val register = shadowOf(login).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, register.component!!.className)
        assertTrue(register.getStringExtra("args_url")!!.contains("mRegister"))
    }

    @Test
    fun callerResultsFillTheAccountOrSignInAtOnce() {
        cloud.reply("/valririo-dispatch/dispatch/queryAreaDomainConfig.do", "[]")
        val login = open()
        val ask = Intent()
        // receiveResult needs a matching started request, so one is started with code 123 first.
        // An account alone only fills the field and sends nothing.
        login.startActivityForResult(ask, 123)
        shadowOf(login).receiveResult(ask, Activity.RESULT_OK, Intent().putExtra("account", "shop07"))
        assertEquals("shop07", login.findViewById<EditText>(R.id.ed_username).text.toString())
        assertEquals(0, cloud.requests.size)

        // With code 3, an account plus password signs in at once, and the area domain query is the
        // first request.
        login.startActivityForResult(ask, 3)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(login).receiveResult(ask, Activity.RESULT_OK,
                Intent().putExtra("account", "shop08").putExtra("password", "pw8"))
        CloudStandIn.awaitMain { cloud.requests.isNotEmpty() }
        assertTrue(cloud.requests[0], cloud.requests[0].startsWith("/valririo-dispatch/dispatch/queryAreaDomainConfig.do"))
        assertEquals("pw8", login.findViewById<EditText>(R.id.ed_password).text.toString())
    }
}
