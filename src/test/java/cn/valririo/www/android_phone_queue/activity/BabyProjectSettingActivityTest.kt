/*
 * Drives the baby-industry queue project screen under Robolectric, with CloudStandIn recording
 * each request body and answering the paths a test configures. setUp clears every queue project,
 * sets industry code 4 and an account with userId 5, and seeds one project with uid 41, prefix "A"
 * and name "Wash", so every test starts with exactly one row. The first test checks that a new
 * row's name is validated before any request goes out, then checks the save request and the stored
 * rows. The second swipes a row, opens the relate screen from row 0, and walks through the delete
 * rules. Rows are read as RecyclerView children, so both rows must be laid out.
 */
package cn.valririo.www.android_phone_queue.activity

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.QueueNumberRecordDao
import cn.valririo.www.database.QueueNumberTypeSettingDao
import cn.valririo.www.database.TakeoutOrderDao
import cn.valririo.www.queue.SyncQueueNumberRecord
import cn.valririo.www.util.DateUtil
import cn.valririo.www.mo.ValririoAccount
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
import org.robolectric.shadows.ShadowToast

/** Queue projects of the baby industry (BabyProjectSettingActivity): add, name, save, delete, swipe. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class BabyProjectSettingActivityTest {
    /**
     * Built in the field initializer, so each test instance starts its own CloudStandIn, because
     * JUnit 4 creates a new instance per test; tearDown stops it.
     */
    private val cloud = CloudStandIn.start()
    private val dao get() = QueueNumberTypeSettingDao.getInstance()

    @Before
    fun setUp() {
        QueueApp.instance.preInit()
        CloudStandIn.createEveryDaoTable()
        TakeoutOrderDao.getInstance().createTables()
        // Removes projects left by earlier tests in the same process, because both tests assert
        // exact row counts and lists for type 4.
        dao.queryList(null, null).forEach { dao.delete(it) }
        // Matches the type 4 that setting() gives every seeded project.
        AppSettings.industryCode = 4
        AppStatic.valririoAccount = ValririoAccount("shop01", "secret", true).apply { userId = 5 }
        // The seeded row holds prefix "A", so a newly added row is expected to get "B".
        dao.insert(setting(41L, "A", "Wash"))
    }

    @After
    fun tearDown() = CloudStandIn.stop(cloud)

    /**
     * Builds a project with type 4 and userId 5, matching the industry code and the account set in
     * setUp.
     */
    private fun setting(uid: Long, prefix: String, name: String) = SyncQueueNumberTypeSetting().apply {
        this.uid = uid; type = 4; projectName = name; tablePrefix = prefix; userId = 5
    }

    /**
     * setup() runs create, start and resume, then idling the main looper lets posted list updates
     * lay out before rows are read.
     */
    private fun open() = Robolectric.buildActivity(BabyProjectSettingActivity::class.java).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * i is a child index among laid-out views, not an adapter position; the two are equal here
     * because both rows fit on screen.
     */
    private fun row(a: BabyProjectSettingActivity, i: Int): View =
            a.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(i)

    /**
     * Idles first so a toast posted to the main looper is shown before it is read; returns null
     * when no toast has been shown.
     */
    private fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun addedProjectNeedsAUniqueNameThenIsSaved() {
        cloud.reply("/pos/v1/queueNumber/saveQueueNumberTypeSetting", "null")
        val screen = open()
        // Adding appends row 1 after the seeded row, with the next prefix "B".
        screen.findViewById<View>(R.id.btn_add).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("B", row(screen, 1).findViewById<TextView>(R.id.tv_prefix).text.toString())

        // Saving with the new row's name still empty is refused with the input-error toast.
        screen.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(screen.getString(R.string.project_name_input_error), toast())
        // "Wash" duplicates the seeded project's name, so the save is refused again, with the
        // repeat toast.
        row(screen, 1).findViewById<EditText>(R.id.et_project_name).setText("Wash")
        screen.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(screen.getString(R.string.project_name_input_repeat), toast())
        // Both refusals happen locally: no request reaches the server.
        assertEquals(0, cloud.requests.size)

        row(screen, 1).findViewById<EditText>(R.id.et_project_name).setText("Cut")
        screen.findViewById<View>(R.id.tv_right).performClick()
        // The screen finishes only after the save reply, so waiting on isFinishing also waits for
        // the request.
        CloudStandIn.awaitMain { screen.isFinishing }
        assertTrue(cloud.requests[0].contains("\"projectName\":\"Cut\""))
        // Both projects are stored in prefix order, the new one under "B" with the name typed
        // last.
        assertEquals(listOf("A" to "Wash", "B" to "Cut"),
                dao.queryList("type=?", arrayOf("4")).map { it.tablePrefix to it.projectName })
    }

    @Test
    fun onlyTheLastProjectIsDeletedAndRowsSwipeOpen() {
        cloud.reply("/pos/v1/queueNumber/delQueueNumberTypeSetting", "null")
        // A second project (uid 42, "B", "Cut") gives two rows; only this last one may be deleted.
        dao.insert(setting(42L, "B", "Cut"))
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        screenshot(screen, "baby_project_setting")

        // A leftward drag uncovers the delete button of the row.
        val front = row(screen, 1).findViewById<View>(R.id.normal_ll)
        // The gesture starts at the vertical middle of row 1, 20 px inside the list's right edge.
        val y = row(screen, 1).top + row(screen, 1).height / 2f
        val x = list.width - 20f
        // All four events share the down time t, so the list treats them as one gesture ending 400
        // px to the left.
        val t = SystemClock.uptimeMillis()
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -60f,
                MotionEvent.ACTION_MOVE to -400f, MotionEvent.ACTION_UP to -400f)) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x + dx, y, 0))
        }
        // Lets the swipe settle for a second of looper time before the front layer's offset is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue("front moved: " + front.translationX, front.translationX < 0f)

        // The setting button of row 0 starts RelateProductActivity with that row's project as the
        // "ENTITY" extra; uid 41 shows it is the seeded one.
        row(screen, 0).findViewById<View>(R.id.tv_setting).performClick()
        val relate = shadowOf(screen).nextStartedActivity
        assertEquals(RelateProductActivity::class.java.name, relate.component!!.className)
        assertEquals(41L, (relate.getSerializableExtra("ENTITY") as SyncQueueNumberTypeSetting).uid)

        // Row 0 is not the last project, so its delete is refused with a hint toast.
        row(screen, 0).findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(screen.getString(R.string.picknumber_delete_hint), toast())
        // A project with customers waiting today stays.
        QueueNumberRecordDao.getInstance().saveRecord(SyncQueueNumberRecord().apply {
            uid = 900L; type = 4; numberStatus = 0; projectName = "Cut"; queueNumber = 1
            dateTime = DateUtil.getDateTimeStr()
        })
        row(screen, 1).findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(screen.getString(R.string.edit_table_setting_warning), toast())
        assertEquals(0, cloud.requests.size)
        // Removes the records of the "Cut" project, so the next delete of row 1 goes ahead.
        QueueNumberRecordDao.getInstance().deleteByProjectName(setting(42L, "B", "Cut"))

        row(screen, 1).findViewById<View>(R.id.iv_delete).performClick()
        // Waits until the local delete leaves one type-4 project; the request names only uid 42.
        CloudStandIn.awaitMain { dao.queryList("type=?", arrayOf("4")).size == 1 }
        assertTrue(cloud.requests[0].contains("\"queueNumberTypeSettingUids\":[42]"))
        // Idles so the adapter refresh posted after the delete runs before the count is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, list.adapter!!.itemCount)
    }
}
