/*
 * Covers the print settings screen in two separate tests. The first needs no server: it shows the
 * paper width saved through TokenStore, changes it through a choice dialog, and starts the
 * Bluetooth finder for a result. The second starts its own CloudStandIn and turns on the shadow
 * Bluetooth adapter with one bonded device. It reaches the settings from the main screen, picks
 * that device in the finder so a BluetoothPrinter becomes current, then prints a ticket and reads
 * the bytes written to the socket. Its finally block unregisters every printer and stops the
 * server, so neither leaks into other tests.
 */
package cn.valririo.www.android_phone_queue.activity

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.printer.BluetoothPrinter
import cn.valririo.www.service.hang.PrinterRegistry
import cn.valririo.www.weborder.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.printer.BtPrinter

/** Print settings: paper width, and the Bluetooth printer chosen through the finder. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintSettingActivityTest {

    @Test
    fun paperWidthIsChosenAndKeptAndBluetoothFinderOpens() {
        QueueApp.instance.preInit()
        cn.valririo.www.weborder.openDb()
        // Saved before the screen is built, so it shows during create.
        TokenStore.savePaperWidth("58mm")
        val screen = Robolectric.buildActivity(PrintSettingActivity::class.java).setup().get()
        val width = screen.findViewById<TextView>(R.id.tvPaperWidth)
        assertEquals("58mm", width.text.toString())
        // This test does not enable the Bluetooth adapter, and the state line reads closed.
        assertEquals(screen.getString(R.string.bluetooth_is_closed), screen.findViewById<TextView>(R.id.stateTv).text.toString())
        screenshot(screen, "print_setting")

        screen.findViewById<View>(R.id.llPrintPaperSetting).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The second choice in the dialog is confirmed with the positive button, giving 80mm.
        shadowOf(dialog).clickOnItem(1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("80mm", width.text.toString())
        assertEquals("80mm", TokenStore.getPaperWidth())
        // The new width is shown, saved through TokenStore and copied into AppSettings.
        assertEquals("80mm", AppSettings.paperWidth)

        screen.findViewById<View>(R.id.llBlueToothSetting).performClick()
        val finder = shadowOf(screen).nextStartedActivityForResult
        assertEquals(BluetoothFinderActivity::class.java.name, finder.intent.component!!.className)
        // The finder is started for a result, under request code 9055.
        assertEquals(9055, finder.requestCode)
    }

    @Test
    fun phoneWithBluetoothOnChoosesItsPairedPrinterWhichPrintsTheQueueTicket() {
        val cloud = CloudStandIn.start()
        try {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            shadowOf(adapter).setEnabled(true)
            // One bonded device, so the finder's list has a single row.
            shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice("00:11:22:33:CC:DD")))
            // Opens MainActivity for a saved account that has a record of today.
            val main = WelcomeActivityTest.openMainOfSavedAccountWithTodaysRecord()
            val root = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
            // The fourth child of the main layout opens the print settings, which
            // CloudStandIn.next returns as the activity main started.
            root.getChildAt(3).performClick()
            val settings = CloudStandIn.next(main) as PrintSettingActivity
            // With Bluetooth on but no printer chosen yet, the state reads not connected.
            assertEquals(settings.getString(R.string.printer_not_connected), settings.findViewById<TextView>(R.id.stateTv).text.toString())

            settings.findViewById<View>(R.id.llBlueToothSetting).performClick()
            val finder = CloudStandIn.next(settings) as BluetoothFinderActivity
            (finder.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(null, 0, 0L)
            CloudStandIn.awaitMain { finder.isFinishing }
            assertTrue(PrinterRegistry.getInstance().currentPrinter is BluetoothPrinter)

            // The last child of the main layout is the record list; its first item opens a screen
            // with a print button.
            val list = root.getChildAt(root.childCount - 1) as ListView
            list.performItemClick(null, 0, 0L)
            CloudStandIn.next(main).findViewById<View>(R.id.btn_print).performClick()
            // Reads what was written to the output stream of the Bluetooth socket held in
            // AppStatic.
            val printer = BtPrinter(shadowOf(AppStatic.bluetoothSocket).outputStreamSink)
            // Polls for up to 8000 ms until the bytes, decoded as GB18030, contain the ticket
            // number "A12".
            assertTrue(waitFor(8000) { String(printer.bytes(), charset("GB18030")).contains("A12") })
        } finally {
            // toList copies the registry first, so unregistering does not change the collection
            // being iterated.
            PrinterRegistry.getInstance().printers.toList().forEach { PrinterRegistry.getInstance().unregister(it) }
            CloudStandIn.stop(cloud)
        }
    }
}
