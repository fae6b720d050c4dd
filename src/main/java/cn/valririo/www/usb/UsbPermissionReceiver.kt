/*
 * Handles USB broadcasts for printers. On the app's permission action it checks the granted device
 * against the SdkUsbInfo given to setInitPrinter. A match shows a success toast, can build and
 * register a printer in PrinterRegistry, then calls afterPermissionGot(true). Any mismatch or
 * denial shows a failure toast, sends status 4 through SystemService and calls
 * afterPermissionGot(false). Attach and detach actions become DeviceEvents. setInitPrinter must be
 * called before the permission broadcast arrives, because onReceive drops that broadcast when no
 * printer is set.
 */
package cn.valririo.www.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.os.Build
import android.os.Parcelable
import cn.valririo.www.app.AppStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.printer.BasePrinter as AbstractPrinter
import cn.valririo.www.printer.UsbSerialPrinter as UsbPrinter
import cn.valririo.www.printer.UsbSerialPrinter as UsbProtocolPrinter
import cn.valririo.www.printer.UsbSerialPrinter
import cn.valririo.www.printer.UsbSerialPrinter as UsbSerialProtocolPrinter
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.constant.ResourceIds.StringIds
import cn.valririo.www.service.SystemService
import cn.valririo.www.service.hang.PrinterRegistry

/**
 * have2Register decides whether a granted, matching device is turned into a printer and registered
 * before the callback runs.
 */
class UsbPermissionReceiver(
    private val afterPermissionGot: (Boolean) -> Unit, // 权限结果回调
    private val have2Register: Boolean
) : BroadcastReceiver() {
    /**
     * Holds the expected device for the next permission result. registerInsertPrinter also reads
     * it and throws a NullPointerException if it is still null.
     */
    private var initPrinter: SdkUsbInfo? = null

    fun setInitPrinter(printer: SdkUsbInfo?) {
        this.initPrinter = printer
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        AppLog.log("UsbReceiver action = $action, initPrinter = $initPrinter")
        if ("cn.valririo.www.action.USB_PERMISSION" == action) {
            // 权限广播
            val usbPrinter = initPrinter ?: return
            // Locks on the receiver, so two permission results cannot run the checks and
            // registration at the same time.
            synchronized(this) {
                val usbDevice = intent.getParcelableExtra<Parcelable>("device") as? UsbDevice
                AppLog.log("UsbReceiver onReceive usbDevice = $usbDevice")
                // The permission extra defaults to false, so a broadcast without it counts as
                // denied.
                if (intent.getBooleanExtra("permission", false)) {
                    AppLog.log("UsbReceiver onReceive success")
                    // If the device extra is missing or is not a UsbDevice, nothing further
                    // happens: no toast and no callback.
                    usbDevice?.let { device ->
                        // 成功
                        if (device.vendorId == usbPrinter.vendorId) {
                            if (device.productId == usbPrinter.productId) {
                                var keepGoing = true
                                // Name checks run only on API 21 and up, where UsbDevice exposes
                                // manufacturerName and productName. A null expected name accepts
                                // any name. Example: with equal ids, vendorName null and matching
                                // productName, the grant succeeds.
                                if (usbPrinter.vendorName != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    if (usbPrinter.vendorName != device.manufacturerName) {
                                        ManagerApp.getApp().showToast(StringIds.printer_permise_fail)
                                        SystemService.sendStatus(null, 4)
                                        keepGoing = false
                                        afterPermissionGot(false)
                                        return@let
                                    }
                                }
                                if (keepGoing
                                    && usbPrinter.productName != null
                                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                ) {
                                    if (usbPrinter.productName
                                        != device.productName
                                    ) {
                                        ManagerApp.getApp().showToast(StringIds.printer_permise_fail)
                                        SystemService.sendStatus(null, 4)
                                        keepGoing = false
                                        afterPermissionGot(false)
                                        return@let
                                    }
                                }

                                if (keepGoing) {
                                    ManagerApp.getApp().showToast(StringIds.printer_permise_success)
                                    // Registration runs before afterPermissionGot(true), so by the
                                    // time the callback runs the new printer is already current in
                                    // PrinterRegistry.
                                    if (have2Register) {
                                        registerInsertPrinter(context, device)
                                    }
                                    afterPermissionGot(true)
                                }
                            } else {
                                ManagerApp.getApp().showToast(StringIds.printer_permise_fail)
                                SystemService.sendStatus(null, 4)
                                afterPermissionGot(false)
                            }
                        } else {
                            ManagerApp.getApp().showToast(StringIds.printer_permise_fail)
                            SystemService.sendStatus(null, 4)
                            afterPermissionGot(false)
                        }
                    }
                } else {
                    ManagerApp.getApp().showToast(StringIds.printer_not_found)
                    SystemService.sendStatus(null, 4)
                    afterPermissionGot(false)
                }
            }
        } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED" == action) {
            // Attach and detach both report device 20, with type 11 for attach or 12 for detach.
            // Each updates AppStatic's status first and then posts the same event on the bus.
            val deviceEvent = DeviceEvent()
            deviceEvent.device = 20
            deviceEvent.type = 11
            AppStatic.updateNetStatus(deviceEvent)
            BusProvider.getInstance().post(deviceEvent)
        } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED" == action) {
            val deviceEvent = DeviceEvent()
            deviceEvent.device = 20
            deviceEvent.type = 12
            AppStatic.updateNetStatus(deviceEvent)
            BusProvider.getInstance().post(deviceEvent)
        }
    }

    fun registerInsertPrinter(context: Context, usbDevice: UsbDevice) {
        // Requires a non-null printer from setInitPrinter; onReceive calls this only after it has
        // checked that.
        val initPrinter = initPrinter!!
        // extraType and protocolType pick which constructor call is used. Every branch wraps the
        // same context and device.
        val printer: AbstractPrinter = if (initPrinter.extraType == 0) {
            if (initPrinter.protocolType == 0) UsbPrinter(context, usbDevice) else UsbProtocolPrinter(
                context,
                usbDevice
            )
        } else {
            if (initPrinter.protocolType == 0) UsbSerialPrinter(
                context,
                usbDevice
            ) else UsbSerialProtocolPrinter(context, usbDevice)
        }
        AppLog.log("registerInsertPrinter = $printer")
        // 注册
        PrinterRegistry.getInstance().register(printer)
        PrinterRegistry.getInstance().setCurrentPrinter(printer)
        SystemService.sendStatus(printer.name, 1)
    }
}
