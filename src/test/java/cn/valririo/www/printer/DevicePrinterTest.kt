/*
 * Drives one store notification job through PrinterRegistry to three device printers, USB, BLE and
 * classic Bluetooth, each backed by a stub that collects the bytes written to it. Each test
 * registers its printer, submits the job, then polls the stub until the cut command appears, and
 * only then checks the init command and the text decoded as GB18030. The printer a test registers
 * is kept in registered so tearDown can unregister it before the next test.
 */
package cn.valririo.www.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.usb.UsbManager
import android.os.Looper
import cn.garravan.valririo.sync.entity.SyncNotification
import cn.valririo.www.app.AppStatic
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.prefs.PrefsUtil
import cn.valririo.www.print.template.StoreNotificationTemplate
import cn.valririo.www.service.hang.PrinterRegistry
import cn.valririo.www.database.PrinterDao
import cn.valririo.www.vo.SdkUser
import cn.valririo.www.weborder.openDb
import cn.valririo.www.weborder.waitFor
import java.nio.charset.Charset
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.printer.BlePrinter
import stubs.printer.BtPrinter
import stubs.printer.UsbPrinter

/** A receipt job reaches the USB, BLE and Bluetooth printers as ESC/POS bytes. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UsbPrinterShadow::class])
class DevicePrinterTest {
    /**
     * The charset the printed bytes are decoded with, so the non-Latin message text can be
     * matched.
     */
    private val gb = Charset.forName("GB18030")
    private var registered: BasePrinter2? = null

    @Before fun setUp() {
        openDb()
        AppStatic.sdkUser = SdkUser(1).apply { company = "Garden Cafe" }
    }

    @After fun tearDown() {
        registered?.let { PrinterRegistry.getInstance().unregister(it) }
    }

    private fun notice() = StoreNotificationTemplate(SyncNotification().apply { uid = 9; title = "Stocktake"; message = "盘点 20:00" })

    private fun assertEscPos(bytes: () -> ByteArray) {
        // Waits up to 8 s for the cut; it closes the job, so once it is there the whole job has
        // been written.
        assertTrue(waitFor(8000) { bytes().has(0x1D, 0x56) })
        val b = bytes()
        // The init command must be present as well.
        assertTrue(b.has(0x1B, 0x40))
        val text = String(b, gb)
        assertTrue(text, text.contains("Stocktake") && text.contains("盘点 20:00") && text.contains("Garden Cafe"))
    }

    private fun ByteArray.has(vararg part: Int): Boolean {
        val b = ByteArray(part.size) { part[it].toByte() }
        // Tries every start offset from 0 to size - part.size; an array shorter than part gives an
        // empty range and false.
        return (0..size - b.size).any { i -> b.indices.all { this[i + it] == b[it] } }
    }

    @Test fun usbPrinterGrantedPermissionPrintsTheJobOverBulkTransfers() {
        val app = RuntimeEnvironment.getApplication()
        val device = UsbPrinter.newDevice()
        // true grants permission for this device in the shadow USB manager.
        shadowOf(app.getSystemService(Context.USB_SERVICE) as UsbManager).addOrUpdateUsbDevice(device, true)
        // the saved USB printer; the receiver registered with the print settings takes the grant
        PrinterDao.getInstance().insertPrinter(SdkUsbInfo().apply { vendorId = UsbPrinter.VENDOR_ID; productId = UsbPrinter.PRODUCT_ID; extraType = 1 })
        // Reads the saved printer; the broadcast below carries the grant, and idling the main
        // looper delivers it before currentPrinter is read.
        PrinterRegistry.getInstance().registerFromSettings()
        app.sendBroadcast(Intent("cn.valririo.www.action.USB_PERMISSION")
            .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
        shadowOf(Looper.getMainLooper()).idle()
        registered = PrinterRegistry.getInstance().currentPrinter
        assertTrue(registered is UsbSerialPrinter)

        PrinterRegistry.getInstance().submitJob(notice())
        assertEscPos { UsbPrinterShadow.printer?.bytes() ?: ByteArray(0) }
    }

    @Test fun blePrinterPrintsTheJobAsGattWrites() {
        val app = RuntimeEnvironment.getApplication()
        // BLE must be reported as supported and the adapter enabled before the printer can
        // connect.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val ble = BlePrinter()
        val mac = "00:11:22:33:AA:BB"
        // On connect, the interceptor adds the stub's service and reports a successful connection
        // straight to the GATT callback.
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).addDiscoverableService(ble.service())
            shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        }
        registered = BleDevicePrinter(mac, 0, 0).also { PrinterRegistry.getInstance().register(it) }

        PrinterRegistry.getInstance().submitJob(notice())
        assertEscPos { ble.bytes() }
        // More than one packet: the job is split over several GATT writes.
        assertTrue(ble.packets() > 1)
    }

    @Test fun bluetoothPrinterPrintsTheJobOverItsSocket() {
        // The Bluetooth printer reads its enable flag and device address from prefs.
        PrefsUtil.putBoolean("btEnable", true)
        PrefsUtil.putString("bluetoothAddress", "00:11:22:33:CC:DD")
        registered = BluetoothPrinter().also { PrinterRegistry.getInstance().register(it) }
        PrinterRegistry.getInstance().submitJob(notice())
        // The socket exists only once the printer connects for the job, so it is polled for before
        // its output sink is wrapped.
        assertTrue(waitFor { AppStatic.bluetoothSocket != null })
        val bt = BtPrinter(shadowOf(AppStatic.bluetoothSocket).outputStreamSink)
        assertEscPos { bt.bytes() }
    }
}
