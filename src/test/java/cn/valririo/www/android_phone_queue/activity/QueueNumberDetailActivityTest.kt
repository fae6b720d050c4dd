/*
 * Opens the detail screen for a queue record passed as "ENTITY" with industry code 4 and checks
 * the shown number, project, welcome text and hidden pay status. It then saves a local
 * LanPrinter's address and port as the network printer and creates SystemService. Pressing print
 * must deliver a ticket containing the number to that printer. The service is destroyed and every
 * printer is unregistered in a finally block, before the acknowledge button finishes the screen.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.app.AppSettings
import cn.valririo.www.prefs.SettingPrefs
import cn.valririo.www.queue.SyncQueueNumberRecord
import cn.valririo.www.service.SystemService
import cn.valririo.www.service.hang.PrinterRegistry
import cn.valririo.www.weborder.openDb
import cn.valririo.www.weborder.signIn
import cn.valririo.www.weborder.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.printer.LanPrinter

/** The detail of a queue number just taken, and its reprint. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class QueueNumberDetailActivityTest {

    @Test
    fun showsTheNumberAndProjectAndReprintsIt() {
        QueueApp.instance.preInit()
        AppSettings.industryCode = 4
        val record = SyncQueueNumberRecord().apply {
            // The number shown joins queueNumberPrefix and queueNumber, giving "A3".
            uid = 5L; queueNumberPrefix = "A"; queueNumber = 3; projectName = "Wash"; waitingCount = 2; dateTime = "2024-05-01 10:00:00"
        }
        val screen = Robolectric.buildActivity(QueueNumberDetailActivity::class.java,
                Intent().putExtra("ENTITY", record)).setup().get()
        assertEquals("A3", screen.findViewById<TextView>(R.id.tv_table_number).text.toString())
        // The project line is a fixed label followed by the project name.
        assertEquals("排队项目：Wash", screen.findViewById<TextView>(R.id.tv_project).text.toString())
        // With industry code 4 the welcome line uses the baby text, and the pay status is hidden.
        assertEquals(screen.getString(R.string.print_welcome_baby), screen.findViewById<TextView>(R.id.tv_welcome).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_pay_status).visibility)
        screenshot(screen, "queue_number_detail")

        // a LAN receipt printer in the print settings, registered when the service starts
        LanPrinter().use { lan ->
            signIn()
            openDb()
            // IP and port are saved before the service is created, because the printer is
            // registered when the service starts.
            SettingPrefs.saveNetPrinterIp("127.0.0.1")
            SettingPrefs.saveNetPrinterPort("${lan.port()}")
            // Only create() is run; that is enough to register the network printer before print is
            // pressed.
            val service = Robolectric.buildService(SystemService::class.java).create()
            try {
                screen.findViewById<View>(R.id.btn_print).performClick()
                // Polls for up to 8000 ms for a non-empty ticket whose GB18030 text contains "A3".
                assertTrue(waitFor(8000) { lan.bytes().size > 0 && String(lan.bytes(), charset("GB18030")).contains("A3") })
            } finally {
                service.destroy()
                PrinterRegistry.getInstance().printers.forEach { PrinterRegistry.getInstance().unregister(it) }
            }
        }
        // The acknowledge button finishes the screen.
        screen.findViewById<View>(R.id.btn_know).performClick()
        assertTrue(screen.isFinishing)
    }
}
