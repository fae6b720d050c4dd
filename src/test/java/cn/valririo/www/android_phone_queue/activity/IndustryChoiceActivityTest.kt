/*
 * Exercises the industry choice screen; setUp empties the queue project table and seeds one food
 * project (type 1, uid 11). Choosing baby shows a confirmation dialog; confirming sends a delete
 * request for the other industry's project uids, removes those rows locally, stores industry code
 * 4 and opens MainActivity. Choosing food, the test's "already set" industry, opens MainActivity
 * at once, with no request and no project removed.
 */
package cn.valririo.www.android_phone_queue.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.app.AppSettings
import cn.valririo.www.database.QueueNumberTypeSettingDao
import cn.valririo.www.queue.SyncQueueNumberTypeSetting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Industry choice (food 1, baby 4, hair 8); the other industries' queue projects go. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class IndustryChoiceActivityTest {
    private val cloud = CloudStandIn.start()
    private val dao get() = QueueNumberTypeSettingDao.getInstance()

    @Before
    fun setUp() {
        QueueApp.instance.preInit()
        CloudStandIn.createEveryDaoTable()
        // Starts from an empty table, so the delete request and the remaining rows depend only on
        // what each test inserts.
        dao.queryList(null, null).forEach { dao.delete(it) }
        dao.insert(setting(11L, 1, "Table"))
    }

    @After
    fun tearDown() = CloudStandIn.stop(cloud)

    /**
     * Every project gets prefix "A"; only uid, type and name differ.
     */
    private fun setting(uid: Long, type: Int, name: String) = SyncQueueNumberTypeSetting().apply {
        this.uid = uid; this.type = type; projectName = name; tablePrefix = "A"
    }

    private fun open() = Robolectric.buildActivity(IndustryChoiceActivity::class.java).setup().get()

    @Test
    fun choosingAnotherIndustryDeletesItsProjectsOnTheServerThenOpensMain() {
        cloud.reply("/pos/v1/queueNumber/delQueueNumberTypeSetting", "null")
        // A baby project (type 4, uid 44), which must survive choosing baby.
        dao.insert(setting(44L, 4, "Wash"))
        val choice = open()
        screenshot(choice, "industry_choice")
        choice.findViewById<View>(R.id.tvIndustryBaby).performClick()
        // Idles so the confirmation dialog is shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(choice.getString(R.string.clear_other_setting), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        CloudStandIn.awaitMain { choice.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(choice).nextStartedActivity.component!!.className)
        // Only the food project's uid 11 is sent for deletion.
        assertTrue(cloud.requests[0].contains("\"queueNumberTypeSettingUids\":[11]"))
        assertEquals(listOf(44L), dao.queryList(null, null).map { it.uid })
        assertEquals(4, AppSettings.industryCode)
    }

    @Test
    fun choosingTheIndustryAlreadySetOpensMainAtOnce() {
        val choice = open()
        choice.findViewById<View>(R.id.tvIndustryFood).performClick()
        // Checked straight after the click without idling, so the screen finishes during the click
        // itself.
        assertTrue(choice.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(choice).nextStartedActivity.component!!.className)
        assertEquals(0, cloud.requests.size)
        assertEquals(1, dao.queryList(null, null).size)
        // Captures MainActivity as it opens from this state.
        screenshot(Robolectric.buildActivity(MainActivity::class.java).setup().get(), "main")
    }
}
