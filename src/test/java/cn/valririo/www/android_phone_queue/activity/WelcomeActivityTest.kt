/*
 * Covers the phone and pad start path. WelcomeActivity asks for permissions, then opens
 * AccountLoginActivity on a fresh device or MainActivity for a saved account. The first test signs
 * in against CloudStandIn replies and follows the screens to MainActivity. The second uses the
 * companion helper to reach MainActivity with a stored record, then checks the record row, its
 * detail screen and the screen each button opens.
 */
package cn.valririo.www.android_phone_queue.activity

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.QueueNumberRecordDao
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.queue.SyncQueueNumberRecord
import cn.valririo.www.util.DeviceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The phone and pad program's start: WelcomeActivity, then sign-in or the main screen. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class WelcomeActivityTest {
    private val cloud = CloudStandIn.start()

    @After
    fun tearDown() {
        // Runs queued main-thread work before the cloud stops, so nothing left from the test is
        // still running when the server is gone.
        shadowOf(Looper.getMainLooper()).idle()
        CloudStandIn.stop(cloud)
    }

    @Test
    fun freshDeviceAsksPermissionsThenSignsInSyncsAndOpensMain() {
        // The replies cover the domain lookup, sign-in, sync and user info that the sign-in chain
        // asks for.
        cloud.reply("/valririo-dispatch/dispatch/queryAreaDomainConfig.do", "[]")
        cloud.replies.put("/auth/user/signin/",
                """{"status":"success","isMaster":true,"userId":9,"token":{"accessToken":"at-9","refreshToken":"rt-9"}}""")
        cloud.reply("/pos/v1/sync/sync", "{}")
        cloud.replies.put("/auth/user/get/info/", """{"status":"success","id":9,"userId":9,"account":"shop09"}""")
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val welcome = controller.get()
        // With permissions not granted, the first thing started is PermissionsActivity, for a
        // result.
        val ask = shadowOf(welcome).nextStartedActivityForResult
        assertEquals(PermissionsActivity::class.java.name, ask.intent.component!!.className)
        // Grants exactly the list WelcomeActivity checks, then delivers PERMISSIONS_GRANTED
        // between pause and resume so the activity routes on resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*WelcomeActivity.permissions)
        controller.pause()
        shadowOf(welcome).receiveResult(ask.intent, PermissionsActivity.PERMISSIONS_GRANTED, null)
        controller.resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val login = CloudStandIn.next(welcome) as AccountLoginActivity
        login.findViewById<EditText>(R.id.ed_username).setText("shop09")
        login.findViewById<EditText>(R.id.ed_password).setText("pw9")
        // Lets a second of main-looper work run after typing, before login is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.findViewById<Button>(R.id.btn_login).performClick()
        CloudStandIn.awaitMain { login.isFinishing }
        assertTrue(CloudStandIn.next(login) is MainActivity)
        // The user id from the sign-in reply, 9, must end up in AppStatic.sdkUser.
        assertEquals(9, AppStatic.sdkUser.userId)
    }

    @Test
    fun savedAccountOpensMainWhereTodaysRecordOpensItsTicketAndEachEntryItsScreen() {
        val main = openMainOfSavedAccountWithTodaysRecord()
screenshot(main, "main_records")

        // The record list is taken to be the last child of the content root.
        val root = main.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        val list = root.getChildAt(root.childCount - 1) as ListView
        // A row joins prefix and number (A and 12 give A12), the project name and the record's
        // date, with two spaces between each.
        assertEquals("A12  Swim  " + DeviceUtil.getTodayStartDateTime(),
                (list.adapter.getView(0, null, list) as TextView).text.toString())
        list.performItemClick(null, 0, 0L)
        val detail = CloudStandIn.next(main)
        assertTrue(detail is QueueNumberDetailActivity)
        assertEquals("A12", detail.findViewById<TextView>(R.id.tv_table_number).text.toString())

        // The title, then one button per screen, then the records.
        val opened = (1 until root.childCount - 1).map { root.getChildAt(it).performClick(); CloudStandIn.next(main).javaClass }
        assertEquals(listOf(BabyProjectSettingActivity::class.java, IndustryChoiceActivity::class.java, PrintSettingActivity::class.java,
                CashierLoginActivity::class.java, AboutUsActivity::class.java), opened)
    }

    companion object {
        /** Starts the phone program with a saved account (permissions granted) and today's record A12 stored; its main screen. */
        fun openMainOfSavedAccountWithTodaysRecord(): MainActivity {
            // The account and the record below share userId 5.
            TokenStore.saveAccount(ValririoAccount("shop01", "secret", true).apply { userId = 5 })
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*WelcomeActivity.permissions)
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            // Tables are created after WelcomeActivity is set up and before the insert, which
            // needs the record table.
            CloudStandIn.createEveryDaoTable()
            AppSettings.industryCode = 4
            QueueNumberRecordDao.getInstance().insertRecord(SyncQueueNumberRecord().apply {
                uid = 8L; userId = 5; queueNumberPrefix = "A"; queueNumber = 12; projectName = "Swim"; type = 4
                waitingCount = 0; dateTime = DeviceUtil.getTodayStartDateTime()
            })
            // Half a second of looper time lets the welcome screen route to MainActivity, which
            // then lists the inserted record.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            return CloudStandIn.next(welcome) as MainActivity
        }
    }
}
