package cn.valririo.www.android_phone_queue.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.app.AppSettings
import cn.valririo.www.manager.TokenStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Print settings: paper width and the way to the Bluetooth printer finder. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintSettingActivityTest {

    @Test
    fun paperWidthIsChosenAndKeptAndBluetoothFinderOpens() {
        QueueApp.instance.preInit()
        cn.valririo.www.weborder.openDb()
        TokenStore.savePaperWidth("58mm")
        val screen = Robolectric.buildActivity(PrintSettingActivity::class.java).setup().get()
        val width = screen.findViewById<TextView>(R.id.tvPaperWidth)
        assertEquals("58mm", width.text.toString())
        assertEquals(screen.getString(R.string.bluetooth_is_closed), screen.findViewById<TextView>(R.id.stateTv).text.toString())
        screenshot(screen, "print_setting")

        screen.findViewById<View>(R.id.llPrintPaperSetting).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(dialog).clickOnItem(1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("80mm", width.text.toString())
        assertEquals("80mm", TokenStore.getPaperWidth())
        assertEquals("80mm", AppSettings.paperWidth)

        screen.findViewById<View>(R.id.llBlueToothSetting).performClick()
        val finder = shadowOf(screen).nextStartedActivityForResult
        assertEquals(BluetoothFinderActivity::class.java.name, finder.intent.component!!.className)
        assertEquals(9055, finder.requestCode)
    }
}
