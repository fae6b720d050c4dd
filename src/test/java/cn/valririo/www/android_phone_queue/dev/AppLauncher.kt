package cn.valririo.www.android_phone_queue.dev

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * Starts the program the way its host does (`mvn -q test-compile exec:java`): the manifest's
 * MAIN/LAUNCHER activity in a Robolectric sandbox; follows the screens it starts, prints each
 * one with its view tree, and writes a screenshot of the last (target/launcher.png).
 * Not named *Test, so surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // The user accepts the permission prompt: grant what the manifest asks for.
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*(requested ?: emptyArray()))
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).firstOrNull()?.activityInfo
            ?: error("no launcher activity in the manifest")
        var intent: Intent? = main.setClassName(app, info.name)
        var activity: Activity? = null
        var steps = 0
        while (intent?.component != null && steps++ < 5) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            println("screen: ${cls.name}")
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
            dump(activity.window.decorView, 1)
            intent = shadowOf(activity).nextStartedActivity
        }
        val decor = activity!!.window.decorView
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bmp))
        val out = File(System.getProperty("launcher.png", "target/launcher.png"))
        out.absoluteFile.parentFile.mkdirs()
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot written: ${out.absolutePath} (${out.length()} bytes)")
    }

    private fun dump(v: View, depth: Int) {
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(Request.method(AppLauncher::class.java, "launch"))
            result.failures.forEach { println(it.trace) }
            // Robolectric leaves a non-daemon main thread behind, which keeps Maven's JVM alive: exit explicitly.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
