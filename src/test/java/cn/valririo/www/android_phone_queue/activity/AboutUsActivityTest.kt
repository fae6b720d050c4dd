/*
 * Opens the about screen after the app's preInit, checks the version it shows, saves a screenshot,
 * then clicks each row and reads the intent the click started. The website, agreement and privacy
 * rows open the web screen with the page's string as args_url. The phone row opens the dialer, the
 * chat row starts nothing until the chat app's package is installed, and back finishes the screen.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.screenshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** About us: version and the links to the web pages, the phone and QQ. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AboutUsActivityTest {

    @Test
    fun linksOpenPagesDialerAndQq() {
        QueueApp.instance.preInit()
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("1.5.8", about.findViewById<TextView>(R.id.version_tv).text.toString())
        screenshot(about, "about_us")
        fun open(id: Int): Intent? {
            about.findViewById<View>(id).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle() // the binder's debounce
            // null when the click started nothing.
            return shadowOf(about).nextStartedActivity
        }

        for ((id, page) in listOf(R.id.ll_website to R.string.official_website, R.id.ll_agreement to R.string.register_agreement,
                R.id.ll_privacy to R.string.register_privacy)) {
            val web = open(id)!!
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            assertEquals(about.getString(page), web.getStringExtra("args_url"))
        }
        val dial = open(R.id.ll_tel)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + about.getString(R.string.company_tel), dial.dataString)

        assertNull("no QQ installed", open(R.id.ll_qq))
        // Installing a package of that name is enough for the row to start its chat link.
        shadowOf(about.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mobileqq"; applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.tencent.mobileqq" }
        })
        assertTrue(open(R.id.ll_qq)!!.dataString!!.startsWith("mqqwpa://im/chat?chat_type=wpa&uin=" + about.getString(R.string.qq)))

        open(R.id.ll_back)
        assertTrue(about.isFinishing)
    }
}
