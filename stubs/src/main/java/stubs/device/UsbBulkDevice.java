/*
 * Part of the stand-ins for USB devices (the AI compute stick, the USB receipt printer): builds the
 * UsbDevice that UsbManager lists for a device with one interface and a bulk IN and OUT endpoint.
 */
package stubs.device;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.IBinder;

public final class UsbBulkDevice {
    private UsbBulkDevice() {
    }

    public static UsbDevice build(String path, int vendorId, int productId, String name, String product,
                                  int interfaceClass, int subclass, int protocol, int packetSize, int maxPower) {
        UsbInterface intf = new UsbInterface(0, 0, name, interfaceClass, subclass, protocol);
        intf.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, packetSize, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, packetSize, 0)});
        UsbConfiguration config = new UsbConfiguration(1, name, 0, maxPower);
        config.setInterfaces(new UsbInterface[] {intf});
        return new UsbDevice.Builder(path, vendorId, productId, 0, 0, 0, "stand-in",
                product, "1.0", new UsbConfiguration[] {config}, name, false, false, false, false, false)
                .build(new IUsbSerialReader() {
                    // Gives name back as the serial number to every package that asks, with no
                    // permission check, whereas Android withholds a device's serial from a package
                    // lacking permission for that device.
                    @Override
                    public String getSerial(String packageName) {
                        return name;
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
    }
}
