/*
 * Checks where TvWelcomeActivity routes at start-up. With no usable saved account it goes to
 * TvAccountLoginActivity, and with one it goes to TvQueueMainActivity. When permissions are
 * missing, routing happens only after PermissionsActivity reports the grant. Where permissions are
 * not the subject, CloudStandIn.launch is used; the last test builds the activity itself so that
 * the permission request can be seen.
 */
package cn.valririo.www.android_phone_queue.activity

import android.os.Looper
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.app.AppStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.mo.ValririoAccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The program's start: TvWelcomeActivity, the manifest's launcher. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land-mdpi") // a TV screen
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class TvWelcomeActivityTest {
    private val cloud = CloudStandIn.start()

    @After
    fun tearDown() = CloudStandIn.stop(cloud)

    @Test
    fun freshStartMeasuresScreenAndOpensTvLogin() {
        // Resetting screenRatio to zero means the later positive check proves the welcome screen
        // measured it.
        ManagerApp.screenRatio = 0f
        assertTrue(CloudStandIn.launch() is TvAccountLoginActivity)
        assertTrue(ManagerApp.screenRatio > 0f)
    }

    @Test
    fun savedAccountOpensQueueBoard() {
        TokenStore.saveAccount(ValririoAccount("shop01", "secret", false))
        // Clearing the in-memory account makes routing depend only on what TokenStore saved.
        AppStatic.valririoAccount = null
        assertTrue(CloudStandIn.launch() is TvQueueMainActivity)
    }

    @Test
    fun savedAccountWithoutPasswordOpensTvLogin() {
        // A password of a single space counts as no password, so a saved account still leads to
        // login.
        TokenStore.saveAccount(ValririoAccount("shop01", " ", false))
        assertTrue(CloudStandIn.launch() is TvAccountLoginActivity)
    }

    @Test
    fun missingPermissionsAskFirstAndRouteOnceGranted() {
        val controller = Robolectric.buildActivity(TvWelcomeActivity::class.java).setup()
        val welcome = controller.get()
        screenshot(welcome, "tv_welcome")
        val ask = shadowOf(welcome).nextStartedActivityForResult
        assertEquals(PermissionsActivity::class.java.name, ask.intent.component!!.className)
        // Takes the next started activity entry off the queue, so the null check below sees only
        // what is started during the idle second.
        shadowOf(welcome).nextStartedActivity
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Without the grant, a full second of looper time must pass with no screen started.
        assertNull("no route while permissions lack", shadowOf(welcome).nextStartedActivity)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*WelcomeActivity.permissions)
        // The result is delivered between pause and resume, the order the framework follows when a
        // started activity returns; routing then happens on resume.
        controller.pause()
        shadowOf(welcome).receiveResult(ask.intent, PermissionsActivity.PERMISSIONS_GRANTED, null)
        controller.resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(CloudStandIn.next(welcome) is TvAccountLoginActivity)
        assertTrue(welcome.isFinishing)
    }
}
