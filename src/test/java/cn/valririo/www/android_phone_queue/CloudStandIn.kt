/*
 * Shared steps for the screen tests. start runs a local CloudServer and points ApiConfig at it;
 * stop tears down the static screen list and account. launch runs the program's welcome screen and
 * follows the intent it starts, and awaitMain polls the main looper. Top-level helpers count
 * requests by path and draw a screen, with an optional dialog over it, into a PNG. A test calls
 * start, then launch or builds screens itself, and stop in teardown so the next test finds no
 * screens or account left behind.
 */
package cn.valririo.www.android_phone_queue

import android.os.Looper
import android.view.View
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.app.AppStatic
import cn.valririo.www.http.ApiConfig
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudServer

/**
 * The screen tests' steps around the cloud stand-in ([CloudServer] from stubs): start it for ApiConfig, start
 * the program's screens as the host does, wait for the main looper.
 */
object CloudStandIn {
    /** A cloud of set replies ([CloudServer.reply], [CloudServer.replies]; else 404) that ApiConfig points at. */
    fun start(): CloudServer = CloudServer().withoutAccount().also { ApiConfig.setBaseUrl(it.url()) }

    /**
     * Stops the server and drops the screens and account a test leaves in the statics. The database
     * stays open: the DAOs keep its handle for the life of the process, as in the program.
     */
    fun stop(cloud: CloudServer) {
        cloud.stop()
        // Each listed screen leaves the bus before the list is cleared, so events from a later
        // test cannot reach it.
        BaseActivity.activityList.forEach { it.unregisterBus() }
        BaseActivity.activityList.clear()
        AppStatic.valririoAccount = null
    }

    /** Starts the launcher as the host does (permissions granted) and returns the screen it opens. */
    fun launch(): android.app.Activity {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Grants the permissions WelcomeActivity lists, so the launcher does not stop to ask for
        // them.
        shadowOf(app).grantPermissions(*cn.valririo.www.android_phone_queue.activity.WelcomeActivity.permissions)
        val welcome = org.robolectric.Robolectric.buildActivity(
                cn.valririo.www.android_phone_queue.activity.TvWelcomeActivity::class.java).setup().get()
        // Advances the looper clock by 500 ms, so work the launcher posted with a delay runs
        // before next looks for the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        return next(welcome)
    }

    /** Builds (create, start, resume) the screen [from] started last. */
    fun next(from: android.app.Activity): android.app.Activity {
        // nextStartedActivity removes the intent it returns, so calling next twice without a new
        // start fails here.
        val intent = shadowOf(from).nextStartedActivity ?: error("no screen started")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out android.app.Activity>
        // The screen is built with the started intent, so it sees the extras it was started with.
        return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** What the first sync leaves: every table a DAO of the database package creates. */
    fun createEveryDaoTable() {
        cn.valririo.www.database.TestDb.fresh()
    }

    /** Runs the main looper until [done] holds (at most 10 s). */
    fun awaitMain(done: () -> Boolean) {
        // Unlike StickShadow.await, a time-out throws IllegalStateException instead of returning
        // false. done is tested at least once even if the first idle already takes past the
        // deadline.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}

/** How many requests the cloud got for the "/"-led path. */
fun CloudServer.requested(path: String) = requests.count { it.startsWith("$path ") }

/**
 * Draws the screen's window into target/screens/[name].png (GraphicsMode NATIVE tests only), with [dialog]'s
 * window, if given, dimmed over it in the middle.
 */
fun screenshot(activity: android.app.Activity, name: String, dialog: android.app.Dialog? = null) {
    // Runs pending main-looper work first, so the screen shows its latest state.
    shadowOf(Looper.getMainLooper()).idle()
    val root = activity.window.decorView
    // Measures the decor view at its current size.
    root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, root.width, root.height) // the frame a device would draw next
    // The sizes are clamped to at least 1 because createBitmap rejects a zero width or height,
    // which a window that was never laid out would give.
    val bitmap = android.graphics.Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1),
            android.graphics.Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(bitmap)
    root.draw(canvas)
    dialog?.window?.decorView?.let { top ->
        canvas.drawColor(0x99000000.toInt())
        // Centres the dialog: a 1080-wide screen and a 600-wide dialog give a shift of (1080 −
        // 600) / 2 = 240.
        canvas.translate((root.width - top.width) / 2f, (root.height - top.height) / 2f)
        top.draw(canvas)
    }
    // The path is relative to the working directory the tests run in.
    val dir = java.io.File("target/screens").apply { mkdirs() }
    java.io.FileOutputStream(java.io.File(dir, "$name.png")).use {
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
    }
}
