/*
 * Runs the app outside a device. start brings up local servers for the cloud, notify link, host
 * POS, hang host and customer display, unless system properties name real ones. It grants every
 * permission the manifest requests, then walks the screens from the launcher activity, typing the
 * account into the first screen that has a username field. settle drives the main looper and
 * creates started services until a screen starts another one; close stops the services and
 * servers. launch wraps start in use so that close runs even on failure, prints what the servers
 * saw and saves a screenshot. main runs only launch through JUnit.
 */
package cn.valririo.www.android_phone_queue.dev

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.prefs.PrefsUtil
import cn.valririo.www.service.notify.NotifyDomains
import cn.valririo.www.service.notify.SocketClient
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.cloud.CloudServer
import stubs.cloud.NotifyServer
import stubs.host.CustomerDisplay
import stubs.host.HangHost
import stubs.host.HostPos
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Starts the program the way its host does (`mvn -q test-compile exec:java`): the manifest's launcher
 * activity in a Robolectric sandbox, the TV's (LEANBACK_LAUNCHER) or, with -Dvalririo.launcher=phone, the
 * phone's (LAUNCHER). Without valririo.cloud.url / valririo.notify.servers it starts the cloud and notify
 * stand-ins of stubs/ (the cloud serving the data folder valririo.cloud.data, stubs/shop by default) and
 * points the program at them. It creates the services the screens start, types -Dvalririo.account= and
 * -Dvalririo.password= into the login screen and presses its button, follows the screens it starts, prints
 * each one with its view tree, and writes a screenshot of the last (target/launcher.png).
 * Not named *Test, so surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher : AutoCloseable {
    /**
     * Each server field stays null when a system property points at an external server, so every
     * later use goes through a null check.
     */
    var cloud: CloudServer? = null
    var notify: NotifyServer? = null
    var hangHost: HangHost? = null
    var display: CustomerDisplay? = null
    var host: HostPos? = null
    /**
     * Every service created while settling, kept so that close can destroy each one.
     */
    private val services = ArrayList<ServiceController<out Service>>()
    /** Prints each screen's view tree. */
    var verbose = false

    @Test
    fun launch() {
        // use calls close at the end, also when start throws, so the servers and services are
        // always stopped.
        use {
            verbose = true
            val activity = start(System.getProperty("valririo.account"), System.getProperty("valririo.password"))
            ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
            cloud?.let { c -> println("cloud requests: " + c.calls.joinToString { it.path }) }
            notify?.login?.let { println("notify server: signed in as ${it.get("Username").asString}") }
            host?.login?.let { println("host POS: signed in as ${it.get("deviceUid").asString}") }
            val decor = activity.window.decorView
            // The bitmap takes the decor view's laid-out size, and the whole window is drawn into
            // it.
            val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bmp))
            val out = File(System.getProperty("launcher.png", "target/launcher.png"))
            out.absoluteFile.parentFile.mkdirs()
            FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot written: ${out.absolutePath} (${out.length()} bytes)")
        }
    }

    /** Starts the stand-ins and the program; signs in with the account when given; returns the last screen. */
    fun start(account: String?, password: String?): Activity {
        val app = RuntimeEnvironment.getApplication()
        // The cloud server and host POS are started only when no base URL property is set;
        // otherwise cloud and host stay null.
        if (System.getProperty(ApiConfig.BASE_URL_PROPERTY) == null) {
            cloud = CloudServer().serving(File(System.getProperty("valririo.cloud.data", "stubs/shop")))
            ApiConfig.setBaseUrl(cloud!!.url())
            println("cloud stand-in: ${cloud!!.url()}")
            startHostPos()
        }
        if (System.getProperty(NotifyDomains.SERVERS_PROPERTY) == null) {
            notify = NotifyServer().serve()
            // When the local cloud runs, its account, password and user id are registered with the
            // notify server.
            cloud?.let { notify!!.account(it.account, it.password, it.userId) }
            NotifyDomains.setServers("127.0.0.1:${notify!!.port}")
            // The app's socket client is given this notify server's public key.
            SocketClient.rsaPublicKey = notify!!.publicKeyXml
            println("notify stand-in: 127.0.0.1:${notify!!.port}")
        }
        hangHostAndDisplay()
        val phone = System.getProperty("valririo.launcher") == "phone"
        // The TV qualifiers are set before any activity is built, so every screen loads in the
        // landscape TV configuration.
        if (!phone) RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-mdpi") // a TV screen
        // The user accepts the permission prompt: grant what the manifest asks for.
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        // A package that requests no permissions yields null here, which is treated as an empty
        // list.
        shadowOf(app).grantPermissions(*(requested ?: emptyArray()))
        val main = Intent(Intent.ACTION_MAIN).setPackage(app.packageName)
                .addCategory(if (phone) Intent.CATEGORY_LAUNCHER else Intent.CATEGORY_LEANBACK_LAUNCHER)
        // The first activity that answers MAIN with the chosen category is the one started.
        val info = app.packageManager.queryIntentActivities(main, 0).firstOrNull()?.activityInfo
            ?: error("no launcher activity in the manifest")
        var intent: Intent? = main.setClassName(app, info.name)
        var activity: Activity? = null
        // Without an account there is nothing to type, so the walk counts as signed in already;
        // otherwise only the first screen with a username field gets the credentials.
        var signedIn = account == null
        var steps = 0
        // At most eight screens are followed (steps 0 to 7), which stops screens that keep
        // starting each other.
        while (intent != null && steps++ < 8) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            println("screen: ${cls.name}")
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            // An ordinary screen gets three seconds to start another one; after login is pressed
            // the wait is twenty seconds, and settle then also returns on a new toast.
            var wait = 3000L
            val user = activity.findViewById<EditText?>(R.id.ed_username)
            if (!signedIn && user != null) {
                signedIn = true
                user.setText(account)
                activity.findViewById<EditText>(R.id.ed_password).setText(password)
                // Idles the looper so that work posted by the text changes runs before the click.
                shadowOf(Looper.getMainLooper()).idle()
                println("  typed the account and pressed ${activity.findViewById<Button>(R.id.btn_login).text}")
                activity.findViewById<Button>(R.id.btn_login).performClick()
                wait = 20000L
            }
            intent = settle(activity, wait)
            if (verbose) dump(activity.window.decorView, 1)
        }
        // The launcher intent is non-null, so the loop runs at least once and activity is always
        // set here.
        return activity!!
    }

    /** The host POS stand-in on the port that the data folder's RegisterExtension reply names, when it has one. */
    private fun startHostPos() {
        // Without this reply file in the data folder, no host POS starts and host stays null.
        val reply = File(System.getProperty("valririo.cloud.data", "stubs/shop"), "pos/v1/HostExtension/RegisterExtension.json")
        if (!reply.isFile) return
        // Reads hostName and hostPort from the reply's result object; if either key is missing,
        // reading it throws.
        val config = JsonParser.parseString(reply.readText()).asJsonObject.getAsJsonObject("result")
        host = HostPos(config.get("hostName").asString, config.get("hostPort").asInt).serve()
        println("host POS stand-in: 127.0.0.1:${host!!.port}")
    }

    /**
     * Saves the hang host's and the customer display's addresses in the settings (TokenStore's hostIp/hostPort,
     * clientDisplayIp/clientDisplayPort): those of -Dvalririo.hang.host= / -Dvalririo.client.display= (ip:port)
     * when given, else of the stand-ins of stubs/host, started here.
     */
    private fun hangHostAndDisplay() {
        // A property given as ip:port is used as it stands. Otherwise a local HangHost is started,
        // named after the cloud account or demo when no cloud runs, and its loopback address is
        // used.
        val hang = System.getProperty("valririo.hang.host") ?: HangHost(cloud?.account ?: "demo")
            .also { hangHost = it }.let { "127.0.0.1:${it.port()}" }
        val shown = System.getProperty("valririo.client.display") ?: CustomerDisplay()
            .also { display = it }.let { "127.0.0.1:${it.port()}" }
        PrefsUtil.putString("hostIp", hang.substringBeforeLast(':'))
        PrefsUtil.putString("hostPort", hang.substringAfterLast(':', ""))
        PrefsUtil.putString("clientDisplayIp", shown.substringBeforeLast(':'))
        PrefsUtil.putString("clientDisplayPort", shown.substringAfterLast(':', ""))
        println("hang host: $hang, customer display: $shown")
    }

    /**
     * Runs the main looper (Volley answers there) and the services started, until the screen starts the
     * next one (returned) or ms pass with none, or (after a sign-in) a message shows.
     */
    private fun settle(activity: Activity, ms: Long): Intent? {
        // The deadline is wall-clock time. Each pass moves the looper clock 100 ms but sleeps only
        // 20 ms, so scheduled delays run out faster than the real wait.
        val end = System.currentTimeMillis() + ms
        // Only toasts shown after this count is taken can end the wait.
        val toast = ShadowToast.shownToastCount()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            createStartedServices()
            shadowOf(activity).nextStartedActivity?.let { return it }
            // Only for waits over three seconds, which start uses after pressing login, does a new
            // toast end the wait with no next screen.
            if (ms > 3000 && ShadowToast.shownToastCount() > toast) return null
            // The short sleep gives Volley's network threads real time to answer before the next
            // pass.
            Thread.sleep(20)
        }
        return null
    }

    /** The host creates each service a screen starts (onCreate, onStartCommand). */
    private fun createStartedServices() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            // Drains every started-service intent, so services started by another service's create
            // are picked up in the same call.
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Service>
            println("service: ${cls.name}")
            // Each service is created and then started, with startId counting up from one as
            // services are added.
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size + 1))
        }
    }

    /** Stops the services and the stand-ins. */
    override fun close() {
        services.forEach { it.destroy() }
        cloud?.stop()
        notify?.close()
        hangHost?.close()
        display?.close()
        host?.close()
    }

    private fun dump(v: View, depth: Int) {
        // A text view prints its text in quotes, other views only their class name; each level of
        // depth adds two spaces of indent.
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Only the launch method runs, through JUnit, so the Robolectric runner sets up the
            // sandbox it needs.
            val result = JUnitCore().run(Request.method(AppLauncher::class.java, "launch"))
            result.failures.forEach { println(it.trace) }
            // Robolectric leaves a non-daemon main thread behind, which keeps Maven's JVM alive: exit explicitly.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
