/*
 * Stand-in for a USB (USB-to-serial) receipt printer, the device cn.valririo.www.printer.UsbSerialPrinter
 * drives; the real device cannot be had here. It is a UsbDeviceConnection: the printer gets it from
 * UsbManager.openDevice (under Robolectric a test adds newDevice() to ShadowUsbManager and lets
 * openDevice hand back a UsbPrinter). Interface claims and the two class control requests (line
 * state, baud rate) succeed; every OUT bulk transfer is kept in order (bytes()).
 */
package stubs.printer;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.ByteArrayOutputStream;

import stubs.device.UsbBulkDevice;

public class UsbPrinter extends UsbDeviceConnection {

    public static final int VENDOR_ID = 0x0483;
    public static final int PRODUCT_ID = 0x5720;

    /** The printer as UsbManager lists it: one printer-class (7) interface with bulk IN and OUT. */
    public static UsbDevice newDevice() {
        return UsbBulkDevice.build("/dev/bus/usb/001/003", VENDOR_ID, PRODUCT_ID, "printer", "receipt printer", 7, 1, 2, 64, 100);
    }

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public UsbPrinter(UsbDevice device) {
        super(device);
    }

    /** Every byte written to the OUT endpoint so far. */
    public synchronized byte[] bytes() {
        return received.toByteArray();
    }

    @Override
    public boolean claimInterface(UsbInterface intf, boolean force) {
        return true;
    }

    @Override
    public boolean releaseInterface(UsbInterface intf) {
        return true;
    }

    @Override
    public void close() {
    }

    /**
     * Answers 0 to every control request and fills no buffer, where Android returns the number of
     * bytes moved or a negative value on failure.
     */
    @Override
    public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        return 0;
    }

    @Override
    public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Override
    public synchronized int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        // IN transfers always return -1, where Android's would read from the device.
        if (endpoint.getDirection() != UsbConstants.USB_DIR_OUT) {
            return -1;
        }
        received.write(buffer, offset, length);
        return length;
    }
}
