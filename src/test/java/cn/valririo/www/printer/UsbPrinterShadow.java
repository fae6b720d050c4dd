/*
 * Replaces UsbManager.openDevice under Robolectric so it builds a UsbPrinter for the requested
 * device, stores it in the static printer field and returns it as the connection. A test can then
 * read from that field what the code under test wrote.
 */
package cn.valririo.www.printer;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import stubs.printer.UsbPrinter;

/** UsbManager whose openDevice hands back a UsbPrinter stand-in (use with @Config(shadows = UsbPrinterShadow.class)). */
@Implements(UsbManager.class)
public class UsbPrinterShadow extends ShadowUsbManager {

    public static UsbPrinter printer;

    @Implementation
    @Override
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        printer = new UsbPrinter(device);
        return printer;
    }
}
