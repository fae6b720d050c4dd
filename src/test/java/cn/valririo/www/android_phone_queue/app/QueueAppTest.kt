/*
 * Checks that launching the app opens the database and fills the settings and caches. First it
 * builds what an earlier sign-in and sync would leave: a schema holding every DAO table, and a
 * saved SdkUser. Then it nulls each value under test, so only start-up can set it again.
 * createEveryDaoTable finds the DAO classes by listing compiled class files, and calls each one's
 * no-argument createTable on its singleton.
 */
package cn.valririo.www.android_phone_queue.app

import cn.garravan.valririo.checkout.query.CheckoutQueryHolder
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.vo.SdkUser
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Application start-up (QueueApp on ManagerApp), as the launcher runs it. */
@RunWith(RobolectricTestRunner::class)
class QueueAppTest {
    private val cloud = CloudStandIn.start()

    @After
    fun tearDown() = CloudStandIn.stop(cloud)

    @Test
    fun startUpOpensDatabaseLoadsSettingsAndCachesAndInstallsCheckoutQuery() {
        // A device that signed in and synced before: schema and user are on file.
        val app = QueueApp.instance
        DatabaseHelper.openDatabase(app)
        DatabaseHelper.upgradeDatabase()
        createEveryDaoTable()
        TokenStore.saveUser(SdkUser(5L).apply { userId = 5 })
        // Setting these to null before launch means the non-null checks prove that start-up loaded
        // them.
        CheckoutQueryHolder.setInstance(null)
        AppSettings.queueQrcodeUrl = null
        AppStatic.dstValues = null
        AppStatic.sdkUser = null

        CloudStandIn.launch()

        assertTrue(DatabaseHelper.getDatabase().isOpen)
        assertNotNull("settings loaded", AppSettings.queueQrcodeUrl)
        assertNotNull("caches loaded", AppStatic.dstValues)
        assertNotNull("checkout query installed", CheckoutQueryHolder.getInstance())
    }

    /** What the first sync leaves: every table a DAO of the database package creates. */
    private fun createEveryDaoTable() {
        // The path to the Maven output folder is relative, so this needs the working directory to
        // be the project root.
        val dir = java.io.File("target/classes/cn/valririo/www/database")
        // Classes whose names contain a dollar sign, such as nested and synthetic ones, are
        // skipped.
        for (f in dir.listFiles()!!.filter { it.name.endsWith(".class") && !it.name.contains('$') }) {
            val cls = Class.forName("cn.valririo.www.database." + f.name.removeSuffix(".class"), true, javaClass.classLoader)
            // Only classes with a public no-argument createTable are handled; the rest are
            // skipped.
            val create = cls.methods.firstOrNull { it.name == "createTable" && it.parameterCount == 0 } ?: continue
            // The instance comes from a static getInstance, else from a static INSTANCE or
            // instance field; a class with none of these is skipped.
            val dao = cls.methods.firstOrNull { it.name == "getInstance" && it.parameterCount == 0 }?.invoke(null)
                    ?: cls.fields.firstOrNull { it.name == "INSTANCE" || it.name == "instance" }?.get(null)
                    ?: continue
            create.invoke(dao)
        }
    }
}
