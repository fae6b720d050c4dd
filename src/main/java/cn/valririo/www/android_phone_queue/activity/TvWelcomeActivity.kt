/*
 * Launch screen that gets permissions, sets up storage and screen metrics, then routes to the
 * queue screen or the login screen. onCreate records screen size, pre-initialises QueueApp and
 * loads the token. Each onResume checks permissions. The flag field marks that a permission
 * request was started, so the return from PermissionsActivity takes the directory-check path. The
 * initialized field makes the setup and navigation run once per instance, and the results,
 * including ManagerApp.screenRatio, feed TvQueueMainActivity.
 */
package cn.valririo.www.android_phone_queue.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.app.AppStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.PermissionChecker
import cn.valririo.www.log.AppLog
import cn.valririo.www.manager.StoragePaths
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.util.DeviceUtil
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import kotlin.system.exitProcess

class TvWelcomeActivity : BaseActivity() {
    /**
     * Set when PermissionsActivity is launched and cleared once permissions are found granted on a
     * later resume.
     */
    private var flag = false
    /**
     * Guards the one-time setup, because onResume can run many times.
     */
    private var initialized = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A second launch into an existing task finishes at once, before any setup.
        if (!isTaskRoot) {
            finish()
            return
        }

        DeviceUtil.getScreenSize(this)
        QueueApp.instance.preInit()
        setContentView(R.layout.activity_tv_welcome)

        TokenStore.load()
    }

    override fun onResume() {
        super.onResume()
        AppLog.log("xxx onResume")

        // 权限
        if (PermissionChecker.lacksPermissions(*WelcomeActivity.permissions)) {
            AppLog.log("lacksPermissions")
            // While permissions stay missing, flag stays true, so the request screen opens only
            // once and later resumes wait on this screen.
            if (!flag) {
                flag = true
                PermissionsActivity.start(this, getString(R.string.request_permission_msg), *WelcomeActivity.permissions)
            }
        } else {
            AppLog.log("hasPermissions")
            // Only the return from a permission request reaches this branch. A first launch that
            // already has permissions skips onPermissionsGranted and the directory creation.
            if (flag) {
                ManagerApp.getInstance().onPermissionsGranted()

                flag = false
                val f = File(StoragePaths.rootDir)
                f.deleteOnExit()
                if (!f.exists()) {
                    f.mkdirs()
                }

                if (StoragePaths.isAccessible(StoragePaths.rootDir)) {
                    if (!initialized) {
                        initStorage()
                        QueueApp.instance.postInit()
                        initialized = true
                        measureScreen()
                        navigateToNextScreen()
                    }
                } else {
                    // When the root directory cannot be used, an alarm relaunches this activity
                    // 100 ms later. exitProcess then ends the current process, so setup runs again
                    // in a fresh one.
                    val restartIntent = PendingIntent.getActivity(
                            this, 123456,
                            Intent(this, TvWelcomeActivity::class.java),
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent)
                    exitProcess(0)
                }
            } else {
                // Same setup as the granted branch, without the directory check.
                if (!initialized) {
                    initStorage()
                    QueueApp.instance.postInit()
                    initialized = true
                    measureScreen()

                    navigateToNextScreen()
                }
            }
        }
    }

    private fun initStorage() {
        try {
            // Failures are printed and swallowed, so postInit and navigation still go ahead.
            StoragePaths.init(ManagerApp.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun measureScreen() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        AppLog.logValue("metrics = ", metrics)
        ManagerApp.originalDpi = metrics.densityDpi

        val point = DeviceUtil.getScreenSize(this)
        // Width over height as a float; for example, 1920x1080 gives about 1.78.
        // TvQueueMainActivity compares this against 1.77 to choose its layout.
        ManagerApp.screenRatio = point.x * 1.0f / point.y
        AppLog.logValue("ManagerApp.originalDpi = ", ManagerApp.originalDpi)
        AppLog.logValue("ManagerApp.screenRatio = ", ManagerApp.screenRatio)
    }

    override fun onPause() {
        super.onPause()
        AppLog.log("xxx onPause")
    }

    /**
     * 加载到Main
     */
    private fun navigateToNextScreen() {
        val delayTime: Long = 500

        // Posting on ManagerApp's shared handler delays routing by 500 ms after setup.
        val handler = ManagerApp.getInstance().handler
        handler.postDelayed(Runnable {

            val account = AppStatic.valririoAccount
            // A missing account, or one whose isCorrect is false, goes to the login screen
            // instead.
            if (account != null && account.isCorrect) {
                CrashReport.setUserId(account.account)
                com.g.a.b_2.gX(account.account)

                startActivity(Intent(this@TvWelcomeActivity, TvQueueMainActivity::class.java))
                finish()
            } else {

                startActivity(Intent(this@TvWelcomeActivity, TvAccountLoginActivity::class.java))
                finish()
            }
        }, delayTime)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code of 1 finishes this screen and exits the app through ManagerApp.exitApp.
        if (resultCode == 1) {
            finish()
            ManagerApp.exitApp()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
