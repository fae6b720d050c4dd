/*
 * Represents a Bluetooth LE printer, found by MAC address, as a BasePrinter. open() starts an
 * asynchronous connection through ManagerApp.bleManager. The GATT callbacks then update the shared
 * state field and report progress through notifyStatus. After a successful connect, findWriter
 * picks the service and characteristic to write to. Streams from getOutputStream send bytes
 * straight to bleManager.write using the device, service and characteristic captured while
 * connecting, so writing only works after a successful connect and before closeConnection clears
 * those references.
 */
package cn.valririo.www.printer

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.log.AppLog
import cn.valririo.www.android_phone_queue.foodTv.R
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import java.io.InputStream
import java.io.OutputStream

class BleDevicePrinter(
    val mac: String,
    index: Long,
    type: Int
) : BasePrinter(){
    // -1: not connected / connecting, 0: connected, 2: disconnected, 3: failed
    private var state = -1

    /**
     * Set during a connect: device in onConnectSuccess, and service and char in findWriter.
     * closeConnection clears all three, and a disconnect clears only char.
     */
    private var device: BleDevice? = null
    private var service: BluetoothGattService? = null
    private var char: BluetoothGattCharacteristic? = null
    private var outputStream: OutputStream? = null
    private lateinit var realName:String
    /**
     * The name is built once here, so later changes to RamStatic.localUserPrinters do not rename
     * an existing instance.
     */
    init {
        printerType = 4
        this.index = index
        this.type = type
        lineWidth = PaperUtil.getPaperWidth()
        realName = buildName()
    }

    /**
     * Every chunk written moves state through this callback, so a single failed write makes
     * isConnected and isInited false until a later write succeeds.
     */
    val writeCallback: BleWriteCallback = object : BleWriteCallback() {
        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
            state = 0
            AppLog.log("BleDevice onWriteSuccess")
        }

        override fun onWriteFailure(exception: BleException) {
            state = 3
            AppLog.log("BleDevice onWriteFailure")
        }
    }

    /**
     * This one-byte buffer belongs to the printer, not to a stream, so every BleOutputStream from
     * this instance reuses it for write(Int).
     */
    val writeBuffer = ByteArray(1)

    override fun getName(): String {
        return realName
    }

    override fun getStatus() = state

    override fun isConnected(): Boolean {
        return state == 0
    }

    /**
     * Indexes 0 to 3 map to fixed names: for example, index 2 gives NAME followed by "2". Any
     * other index is looked up by uid in localUserPrinters and gives "NAME - <printer name>", or
     * an empty string if no uid matches.
     */
    private fun buildName(): String {
        return when (index) {
            0L -> KITCHEN_ALL_NAME
            1L -> NAME + 1
            2L -> NAME + 2
            3L -> NAME + 3
            else -> {
                for (up in RamStatic.localUserPrinters) {
                    val p = up.syncUserPrinter
                    if (p.uid == index) {
                        return NAME + " - " + p.name
                    }
                }
                ""
            }
        }
    }

    private fun connect() {
        // If either FJ() or FI() returns false, connect returns without any callback or
        // notifyStatus call, so state keeps its current value.
        if (!ManagerApp.bleManager.FJ()) {
            return
        }
        if (!ManagerApp.bleManager.FI()) {
            return
        }

        AppLog.log("BleDevice connect mac = $mac")
        ManagerApp.bleManager.connect(mac, object : BleGattCallback() {
            override fun onStartConnect() {
                state = -1
                notifyStatus(0)
                AppLog.log("BleDevice onStartConnect")
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                state = 3
                notifyStatus(4)
                AppLog.log("BleDevice onConnectFail")
            }

            // Success here does not set state itself; findWriter decides between connected and
            // failed depending on whether a writable characteristic exists.
            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                AppLog.log("000 BleDevice onConnectSuccess bleDevice = $bleDevice")
                device = bleDevice
                findWriter(gatt)
                AppLog.log("111 BleDevice onConnectSuccess bleDevice = $bleDevice")
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
                onDisconnect()
                AppLog.log("BleDevice onDisConnected")
            }
        })
        AppLog.log("BleDevice connect end")
    }

    // Looks for a writable characteristic, preferring write-with-response over write-without-response
    private fun findWriter(gatt: BluetoothGatt) {
        gatt.services?.let { services ->
            if (services.isNullOrEmpty()) {
                return@let
            }
            AppLog.log("BleDevice getWriter 111")
            for (pService in services) {
                val writeChar = pService.characteristics?.firstOrNull {
                    it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE > 0
                } ?: pService.characteristics?.firstOrNull {
                    it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE > 0
                }
                char = writeChar
                if (writeChar!=null){
                    AppLog.log("BleDevice getWriter 222")
                    service = pService
                    return@let
                }
            }
        }

        // return@let only leaves the let block, so this check always runs and reports failure
        // (state 3, status 4) the same way as a connection failure.
        if (char == null || service == null) {
            state = 3
            notifyStatus(4)
        } else {
            state = 0
            notifyStatus(1)
        }
    }

    /**
     * Returns true as soon as the connection is requested; the result arrives later through the
     * callbacks, so readiness has to be checked with isInited or isConnected.
     */
    override fun open(): Boolean {
        super.open()
        connect()
        return true
    }

    override fun isInited(): Boolean {
        AppLog.log("BleDevice isInitedOK = ${state == 0}")
        return state == 0
    }

    override fun getInputStream(): InputStream? {
        return null
    }

    override fun getOutputStream(): OutputStream {
        return BleOutputStream()
    }

    /**
     * Only char is cleared here, and device and service are kept; state 2 makes isConnected return
     * false.
     */
    private fun onDisconnect() {
        char = null
        state = 2
        notifyStatus(3)
    }

    override fun closeConnection() {
        AppLog.log("KKKKKKKKKK PrintByBle close")

        try {
            if (outputStream != null) {
                outputStream!!.close()
            }
        } catch (e: Exception) {
            AppLog.printException(e)
        }

        // bleManager is only called when a device was connected. a receives the characteristic
        // UUID only if char is still set, and b and c follow in that order.
        device?.let {
            ManagerApp.bleManager.run {
                char?.let { writeChar -> a(it, writeChar.uuid.toString()) }
                b(it)
                c(it)
                char =null
                service =null
                device =null
            }
        }
        AppLog.log("KKKKKKKKKK PrintByBle close end")
    }

    /**
     * Default tasks are added only for type 0; other types prepare nothing here.
     */
    override fun prepare() {
        if (type == 0) {
            addDefaultTasks()
        }
    }

    /**
     * There is no buffering: each write call becomes one bleManager.write. The !! operators throw
     * NullPointerException if device, service or char is null, for example before a connection or
     * after a disconnect. flush and close are the no-op versions inherited from OutputStream.
     */
    inner class BleOutputStream : OutputStream() {

        override fun write(b: Int) {
            writeBuffer[0] = b.toByte()
            write(writeBuffer)
        }

        override fun write(data: ByteArray) {
            ManagerApp.bleManager.write(device!!, service!!.uuid.toString(), char!!.uuid.toString(), data, writeCallback)
        }
    }

    /**
     * Both strings are read from resources once, when the companion object is first used.
     */
    companion object {
        private val KITCHEN_ALL_NAME = ManagerApp.getInstance().getString(R.string.kichen_all)
        private val NAME = ManagerApp.getInstance().getString(R.string.printer_name_kitchen)
    }

}
