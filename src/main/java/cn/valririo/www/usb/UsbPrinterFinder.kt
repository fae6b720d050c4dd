/*
 * Finds connected USB devices that look like printers and asks Android for permission to use them.
 * findNewPrinters skips devices on the OEM exclusion list, devices in the shared addedDevices list
 * and devices that already match a configured SdkUsbInfo. It keeps the rest when isPrinter
 * succeeds or when the manufacturer or product name mentions a printer. requestUsbPermission then
 * asks UsbManager for access, and the answer arrives as the app's USB_PERMISSION broadcast.
 * matchesPrinter applies the same id and name test used for configured printers.
 */
@file:JvmName("UsbPrinterFinder")

package cn.valririo.www.usb

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.SdkUsbInfo
import java.util.Locale

/**
 * Shared module-level list. Nothing in this file adds to it; it changes only through the list
 * returned by getAddedDevices.
 */
private val addedDevices = mutableListOf<UsbDevice>()

fun findNewPrinters(
    initPrinters: List<SdkUsbInfo>,
    usbDeviceMap: HashMap<String, UsbDevice>
): List<UsbDevice> {
    val toAddDevices = mutableListOf<UsbDevice>()

    for (usbDevice in usbDeviceMap.values) {
        var continued = false

        // 内置打印机不添加
        val vendorIdProductIdCanNotRegister = ManagerApp.oemConfig.excludePrinters
        var alreadyHas: SdkUsbInfo? = null
        // Any exclusion entry whose isSameDeviceWithoutSerial accepts the device marks that device
        // to be skipped.
        vendorIdProductIdCanNotRegister.forEach { v ->
            if (v.isSameDeviceWithoutSerial(usbDevice)) {
                alreadyHas = v
                return@forEach
            }
        }

        // 不在内置黑名单 && 未被添加过
        if (alreadyHas == null && !addedDevices.contains(usbDevice)) {
            // A device matching a configured printer counts as already known and is skipped. The
            // ids must match, and each name must match when it is set and the API is 21 or higher.
            val usbInfo = initPrinters.firstOrNull {
                if (it.productId == usbDevice.productId
                    && it.vendorId == usbDevice.vendorId
                    && (it.vendorName == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                            || it.vendorName == usbDevice.manufacturerName)
                    && (it.productName == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                            || it.productName == usbDevice.productName)
                ) {
                    true
                } else {
                    false
                }
            }
            if (usbInfo != null) {
                AppLog.log("alreadyHas Printer = $usbInfo")
                continued = true
                // 打印已注册的打印机
            }
            if (continued) {
                continue
            }

            val isPrinter =
                isPrinter(usbDevice)
            val manufacture =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) usbDevice.manufacturerName?.lowercase(Locale.getDefault()) else null
            val product =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) usbDevice.productName?.lowercase(Locale.getDefault()) else null
            // The name test lowercases first, so product "Thermal Printer" becomes "thermal
            // printer" and qualifies. Below API 21 both names are null, so only the interface
            // check applies.
            if (isPrinter || (manufacture?.contains("printer") == true || product?.contains("printer") == true)

            ) {
                toAddDevices.add(usbDevice)
            }
        }
    }
    return toAddDevices
}

fun isPrinter(usbDevice: UsbDevice): Boolean {
    val count = usbDevice.interfaceCount
    val all = arrayListOf<Boolean>()
    // Returns true at the first interface with class 7; a device with no interfaces returns false.
    for (i in 0..<count) {
        val usbInterface = usbDevice.getInterface(i)
        // 接口类 7 即 USB 打印机类
        if (usbInterface != null && usbInterface.interfaceClass == 7) {
            all.add(true)
        }
        if (all.isNotEmpty()) {
            return true
        }
    }
    return false
}

fun requestUsbPermission(usbDevice: UsbDevice) {
    AppLog.log("requestUsbPermission = $usbDevice")
    try {
        // The broadcast is limited to this app's package. On Android 12 and up the PendingIntent
        // must be mutable so the system can add the device and permission extras.
        val pendingIntent = PendingIntent.getBroadcast(
            ManagerApp.getApp(), 0,
            Intent("cn.valririo.www.action.USB_PERMISSION").setPackage(ManagerApp.getApp().packageName),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        )
        val mUsbManager = ManagerApp.getApp().getSystemService(Context.USB_SERVICE) as UsbManager
        mUsbManager.requestPermission(usbDevice, pendingIntent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun getAddedDevices(): MutableList<UsbDevice> {
    return addedDevices
}

/**
 * Both ids must match, and each name is compared only when it is set and the API is 21 or higher.
 * Example: with vendorName null and equal ids and productName, the result is true.
 */
fun matchesPrinter(insertDevice: UsbDevice, printer: SdkUsbInfo): Boolean {
    if (printer.vendorId != insertDevice.vendorId ||
        printer.productId != insertDevice.productId) {
        return false
    }

    if (printer.vendorName != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (printer.vendorName != insertDevice.manufacturerName) {
            return false
        }
    }

    if (printer.productName != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (printer.productName != insertDevice.productName) {
            return false
        }
    }

    return true
}
