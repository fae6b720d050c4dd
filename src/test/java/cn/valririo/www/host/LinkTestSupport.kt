/*
 * Prepares a fresh database for the link tests and polls conditions while running the main looper,
 * so callbacks posted there are delivered on the test thread.
 */
package cn.valririo.www.host

import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.database.DatabaseHelper

/** Small shared steps of the link tests. */
object LinkTestSupport {
    /** A fresh database for this test's application, with the tables sign-in creates. */
    fun openDatabase() {
        // Robolectric closes the last test's database file; drop the helper's handle to it.
        DatabaseHelper::class.java.getDeclaredField("database").apply { isAccessible = true }.set(null, null)
        // exit and then preInit repeat the app's shutdown and start on the new file, and
        // upgradeDatabase then creates the tables.
        QueueApp.app.exit()
        QueueApp.app.preInit()
        DatabaseHelper.upgradeDatabase()
    }

    private fun idle() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()

    /**
     * Checks the condition every 20 ms and fails with "timed out" after millis have passed (10 s
     * by default).
     */
    fun waitFor(millis: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        // Volley answers on the main looper, which only the test thread can run.
        while (!idle().let { condition() }) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
