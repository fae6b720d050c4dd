/*
 * Signs a cashier in on a shop whose account already holds an access token; setUp seeds one
 * enabled cashier (uid 70, job number "007") and replies for the user-info and cashier sign-in
 * paths, and each test adds the system-time reply it needs. A sign-in queries the server time,
 * checks the password locally and only then posts the sign-in request. Success finishes the
 * screen, starts MainActivity with an orientation extra, and leaves the cashier, the user and a
 * hand-over row behind. A server time a day off opens a dialog that leads to the date settings. A
 * class listed in DatabaseHelper.entityClasses is synced when the screen opens, and tearDown
 * clears that list.
 */
package cn.valririo.www.android_phone_queue.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import cn.garravan.valririo.sync.entity.SyncUserConfig
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.android_phone_queue.requested
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.CashierDao
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.database.HandoverDao
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.vo.SdkCashier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Cashier sign-in on a signed-in shop (CashierLoginActivity). */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class CashierLoginActivityTest {
    private val cloud = CloudStandIn.start()

    @Before
    fun setUp() {
        QueueApp.instance.preInit()
        // The account carries userId 5 and an access token; the user-info reply returns the same
        // userId and account.
        AppStatic.valririoAccount = ValririoAccount("shop01", "secret", true).apply {
            userId = 5
            valririoTocken = ValririoTocken().apply { accessToken = "at-5" }
        }
        // The cashiers and hand-over table the first sync left.
        CloudStandIn.createEveryDaoTable()
        // The only cashier; the tests sign in with its job number and either its own password or a
        // wrong one.
        CashierDao.getInstance().insert(SdkCashier(70L).apply { jobNumber = "007"; password = "123"; name = "Ann"; enable = 1 })
        cloud.replies.put("/auth/user/get/info/", """{"status":"success","userId":5,"account":"shop01"}""")
        // The sign-in reply carries the current time as serverTime, as a string of milliseconds.
        cloud.replies.put("/auth/pad/cashier/signin/", """{"status":"success","serverTime":"${System.currentTimeMillis()}"}""")
    }

    @After
    fun tearDown() {
        // Clears any pending table update so it cannot set off a sync when the next test opens the
        // screen.
        DatabaseHelper.entityClasses.clear()
        CloudStandIn.stop(cloud)
    }

    /**
     * Unlike the other tests' helpers, this does not idle the main looper; each test waits with
     * awaitMain instead.
     */
    private fun open(): CashierLoginActivity =
            Robolectric.buildActivity(CashierLoginActivity::class.java).setup().get()

    private fun signIn(a: CashierLoginActivity, job: String, password: String) {
        a.findViewById<EditText>(R.id.jobNumberEd).setText(job)
        a.findViewById<EditText>(R.id.jobPasswordEd).setText(password)
        a.findViewById<android.view.View>(R.id.btnLogin).performClick()
    }

    @Test
    fun localCashierSignsInAndOpensTheEntryScreen() {
        // The key is spelled "systeTime" as the reply is read; the current time makes the time
        // check pass.
        cloud.replies.put("/system/querySystemTime/", """{"status":"success","systeTime":"${System.currentTimeMillis()}"}""")
        // Even with an unspecified screen mode, the entry screen is asserted to receive portrait
        // orientation.
        AppSettings.screenMode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        val cashier = open()
        screenshot(cashier, "cashier_login")

        // Wrong password: the time query is still made, but an error toast appears and no sign-in
        // request is sent.
        signIn(cashier, "007", "999")
        CloudStandIn.awaitMain { cloud.requested("/system/querySystemTime/") == 1 && ShadowToast.getLatestToast() != null }
        assertEquals(cashier.getString(R.string.cashier_login_error), ShadowToast.getTextOfLatestToast())
        assertEquals(0, cloud.requested("/auth/pad/cashier/signin/"))

        signIn(cashier, "007", "123")
        CloudStandIn.awaitMain { cashier.isFinishing }
        val entry = shadowOf(cashier).nextStartedActivity
        assertEquals(MainActivity::class.java.name, entry.component!!.className)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, entry.getIntExtra(MainActivity.EXTRA_ORIENTATION, 0))
        assertEquals("007", AppStatic.cashierData.loginCashier.jobNumber)
        assertEquals(5, AppStatic.sdkUser.userId)
        // Sign-in stores a hand-over row for cashier uid 70.
        assertEquals(70L, HandoverDao.getInstance().findByUid(70L).cashierUid)
    }

    @Test
    fun signingInAgainDuringAnOpenShiftContinuesIt() {
        cloud.replies.put("/system/querySystemTime/", """{"status":"success","systeTime":"${System.currentTimeMillis()}"}""")
        // Signs in twice, destroying each screen after it finishes; only one hand-over row
        // remains, so the second sign-in continues the open shift.
        repeat(2) {
            val screen = Robolectric.buildActivity(CashierLoginActivity::class.java).setup()
            signIn(screen.get(), "007", "123")
            CloudStandIn.awaitMain { screen.get().isFinishing }
            screen.destroy()
        }
        assertEquals(1, HandoverDao.getInstance().query("cashierUid=?", arrayOf("70")).size)
    }

    @Test
    fun wrongServerTimeWarnsAndLeadsToTheDateSettings() {
        // 24 × 3,600,000 ms = 86,400,000 ms, one day behind the device clock.
        val dayAgo = System.currentTimeMillis() - 24 * 3600_000L
        cloud.replies.put("/system/querySystemTime/", """{"status":"success","systeTime":"$dayAgo"}""")
        val cashier = open()
        signIn(cashier, "007", "123")
        CloudStandIn.awaitMain { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(cashier.getString(R.string.time_error_pls_update), shadowOf(dialog).message.toString())
        // The positive button opens the system date settings; no sign-in request is sent and the
        // screen stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(cashier).nextStartedActivity.action)
        assertEquals(0, cloud.requested("/auth/pad/cashier/signin/"))
        assertTrue(!cashier.isFinishing)
    }

    @Test
    fun pendingDatabaseUpdateSyncsItsTablesOnOpen() {
        cloud.reply("/pos/v1/sync/sync", "{}")
        // Listing SyncUserConfig marks its table as pending, so opening the screen syncs it and
        // empties the list.
        DatabaseHelper.entityClasses.add(SyncUserConfig::class.java)
        val cashier = open()
        CloudStandIn.awaitMain { DatabaseHelper.entityClasses.isEmpty() }
        assertEquals(1, cloud.requested("/pos/v1/sync/sync"))
        // The body is checked for the table named either way.
        assertTrue(cloud.requests[0].contains("userconfig") || cloud.requests[0].contains("SyncUserConfig"))
        assertEquals(cashier.getString(R.string.database_update_success), ShadowToast.getTextOfLatestToast())
        // After the success toast no dialog is left showing.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
    }
}
