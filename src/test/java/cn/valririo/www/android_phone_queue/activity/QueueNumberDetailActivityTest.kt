package cn.valririo.www.android_phone_queue.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.app.AppSettings
import cn.valririo.www.hardware.printer.SerialPrinter
import cn.valririo.www.print.job.template.QueueNumberTemplate
import cn.valririo.www.print.template.BasePrintTemplate
import cn.valririo.www.queue.SyncQueueNumberRecord
import cn.valririo.www.service.hang.PrinterRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The detail of a queue number just taken, and its reprint. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class QueueNumberDetailActivityTest {

    @Test
    fun showsTheNumberAndProjectAndReprintsIt() {
        QueueApp.instance.preInit()
        AppSettings.industryCode = 4
        val record = SyncQueueNumberRecord().apply {
            uid = 5L; queueNumberPrefix = "A"; queueNumber = 3; projectName = "Wash"; waitingCount = 2; dateTime = "2024-05-01 10:00:00"
        }
        val jobs = ArrayList<BasePrintTemplate>()
        val printer = object : SerialPrinter() {
            override fun submitJob(job: BasePrintTemplate, index: Long) { jobs.add(job) }
            override fun start() {}
            override fun shutdown() {}
        }
        val screen = Robolectric.buildActivity(QueueNumberDetailActivity::class.java,
                Intent().putExtra("ENTITY", record)).setup().get()
        assertEquals("A3", screen.findViewById<TextView>(R.id.tv_table_number).text.toString())
        assertEquals("排队项目：Wash", screen.findViewById<TextView>(R.id.tv_project).text.toString())
        assertEquals(screen.getString(R.string.print_welcome_baby), screen.findViewById<TextView>(R.id.tv_welcome).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_pay_status).visibility)
        screenshot(screen, "queue_number_detail")

        PrinterRegistry.getInstance().register(printer)
        try {
            screen.findViewById<View>(R.id.btn_print).performClick()
        } finally {
            PrinterRegistry.getInstance().unregister(printer)
        }
        assertEquals(1, jobs.size)
        assertTrue(jobs[0] is QueueNumberTemplate)
        screen.findViewById<View>(R.id.btn_know).performClick()
        assertTrue(screen.isFinishing)
    }
}
