/*
 * Checks the TV queue board against CloudStandIn replies for banners, waiting numbers and the
 * current call. An account is saved with TokenStore so that launching reaches TvQueueMainActivity.
 * The board helper queues those replies, launches, and waits until the areas are built and the
 * first call is shown. Tests then post RefreshEvent objects on the BusProvider bus to act as cloud
 * pushes, and poll the main looper until the views follow. Each queue area is a TvQueueAreaView
 * inside whichever of two parent layouts is visible, so every lookup goes through areas.
 */
package cn.valririo.www.android_phone_queue.activity

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.android_phone_queue.requested
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The TV queue board, reached from the program's start with a saved account. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land-mdpi") // a TV screen
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class TvQueueMainActivityTest {
    private val cloud = CloudStandIn.start()

    @After
    fun tearDown() = CloudStandIn.stop(cloud)

    /**
     * Returns a board with two areas, A and B, where A shows A02 as its called number. Callers can
     * count on exactly one current-call request having been made by then.
     */
    private fun board(): Activity {
        cloud.reply("/queue/tv/banner", """[{"path":"http://127.0.0.1:1/b.png","orderIndex":"1"}]""")
        cloud.reply("/queue/tv/queue/wait/number",
                """[{"queueName":"A","numbers":["A01","A02"]},{"queueName":"B","numbers":["B01"]}]""")
        // The current call comes back as a bare JSON string, not an object.
        cloud.reply("/queue/tv/current/call/number", "\"A02\"")
        TokenStore.saveAccount(ValririoAccount("shop01", "secret", false))
        val board = CloudStandIn.launch()
        assertTrue(board is TvQueueMainActivity)
        // Waits for both the single current-call request and one area per queue in the reply (two
        // here), before checking the called number.
        CloudStandIn.awaitMain { cloud.requested("/queue/tv/current/call/number") == 1 && areas(board).childCount == 2 }
        CloudStandIn.awaitMain { calledIn(board, 0) == "A02" }
        return board
    }

    /**
     * Only the visible parent layout holds the areas; when the first is not visible this returns
     * the second, whether or not that one is shown.
     */
    private fun areas(a: Activity): LinearLayout {
        val one = a.findViewById<LinearLayout>(R.id.number_parent_ll_1)
        return if (one.visibility == View.VISIBLE) one else a.findViewById(R.id.number_parent_ll_2)
    }

    /**
     * Reads the called number in the area at index i; with these replies index 0 is queue A and
     * index 1 is queue B.
     */
    private fun calledIn(a: Activity, i: Int) =
            (areas(a).getChildAt(i) as TvQueueAreaView).findViewById<TextView>(R.id.current_call_number_tv).text.toString()

    @Test
    fun loadsQueuesNumbersAndCallThenFollowsCallEvents() {
        val board = board()
        val first = areas(board).getChildAt(0) as TvQueueAreaView
        assertEquals("A", first.findViewById<TextView>(R.id.queue_name_tv).text.toString())
        // The space after the path limits the match to the banner request itself, and the rest of
        // that log entry must mention screenSizeType.
        assertTrue(cloud.requests.first { it.startsWith("/queue/tv/banner ") }.contains("\"screenSizeType\""))
        screenshot(board, "tv_queue_main")

        // A call pushed by the cloud (57) highlights the number in its queue.
        BusProvider.getInstance().post(RefreshEvent().apply { type = 57; content = """{"callNumber":"B01","queueName":"B"}""" })
        CloudStandIn.awaitMain { calledIn(board, 1) == "B01" }

        // A queue change (54) reloads the queues, keeping the numbers called.
        cloud.reply("/queue/tv/queue/wait/number",
                """[{"queueName":"A","numbers":["A01","A02","A03"]},{"queueName":"B","numbers":["B01"]}]""")
        BusProvider.getInstance().post(RefreshEvent().apply { type = 54 })
        // Two wait-number requests show the reload ran. B01 still shown and a single current-call
        // request show the reload kept the called numbers without asking for the call again.
        CloudStandIn.awaitMain { cloud.requested("/queue/tv/queue/wait/number") == 2 && calledIn(board, 1) == "B01" }
        assertEquals("A02", calledIn(board, 0))
        assertEquals(1, cloud.requested("/queue/tv/current/call/number"))

        // A call of the other kind the cloud pushes (55) highlights its number too.
        BusProvider.getInstance().post(RefreshEvent().apply { type = 55; content = """{"callNumber":"A01","queueName":"A"}""" })
        CloudStandIn.awaitMain { calledIn(board, 0) == "A01" }
    }

    @Test
    fun backConfirmedLogsOutToTheStart() {
        val board = board()
        // Back is sent straight to onKeyDown. Idling the looper lets the dialog fragment commit so
        // it can be found by its class's simple name.
        board.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = board.fragmentManager.findFragmentByTag(TvCommonDialogFragment::class.java.simpleName)
                as TvCommonDialogFragment
        val shown = dialog.dialog!!
        screenshot(board, "tv_common_dialog", shown)
        assertEquals(board.getString(R.string.tips_exit_tv), shown.findViewById<TextView>(R.id.tv_msg).text.toString())
        // Confirming finishes the board, starts TvWelcomeActivity and clears the stored account,
        // which TokenStore.load then reads back as null.
        shown.findViewById<View>(R.id.ok_btn).performClick()

        CloudStandIn.awaitMain { board.isFinishing }
        assertTrue(CloudStandIn.next(board) is TvWelcomeActivity)
        TokenStore.load()
        assertNull(cn.valririo.www.app.AppStatic.valririoAccount)
    }

    @Test
    fun queuesAndBannersThatComeAfterAnEmptyBoardAreShown() {
        // Both lists come back empty, so at first neither the number areas nor the banner pagers
        // are visible.
        cloud.reply("/queue/tv/banner", "[]")
        cloud.reply("/queue/tv/queue/wait/number", "[]")
        TokenStore.saveAccount(ValririoAccount("shop01", "secret", false))
        val board = CloudStandIn.launch()
        fun shown(vararg ids: Int) = ids.any { board.findViewById<View>(it).visibility == View.VISIBLE }
        // Polls until all four views are hidden, the empty board's resting state.
        CloudStandIn.awaitMain { !shown(R.id.number_parent_ll_1, R.id.number_parent_ll_2, R.id.banner_vp_1, R.id.banner_vp_2) }

        // Queues opened later (54) and a banner fetched by the long press on refresh show up.
        cloud.reply("/queue/tv/queue/wait/number", """[{"queueName":"A","numbers":["A01"]}]""")
        BusProvider.getInstance().post(RefreshEvent().apply { type = 54 })
        CloudStandIn.awaitMain { shown(R.id.number_parent_ll_1, R.id.number_parent_ll_2) }
        cloud.reply("/queue/tv/banner", """[{"path":"http://127.0.0.1:1/b.png","orderIndex":"1"}]""")
        board.findViewById<View>(R.id.refresh_tv).performLongClick()
        CloudStandIn.awaitMain { shown(R.id.banner_vp_1, R.id.banner_vp_2) }
    }
}
