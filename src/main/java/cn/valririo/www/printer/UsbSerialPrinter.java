/*
 * Drives a receipt printer attached through a USB-to-serial adapter, using Android's USB host API.
 * initPrinter opens the device, claims interface 0 and sends two class control requests, each
 * retried up to ten times. Only when both requests succeed does it create the UsbOutputStream and
 * set opened. The inner stream writes data as bulk transfers to the first bulk OUT endpoint of
 * interface 0. closeStream tears the connection down, so initPrinter must run again before the
 * next print.
 */
package cn.valririo.www.printer;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.android_phone_queue.foodTv.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * USB 转串口小票打印机
 */

public class UsbSerialPrinter extends BasePrinter {
    public static final String NAME = ManagerApp.getInstance().getString(R.string.printer_name_usb_serial_receipt);

    private UsbDevice device;
    private UsbManager usbManager;
    private UsbDeviceConnection connection;
    private UsbOutputStream output;
    private final int timeoutMs = 500;
    private boolean opened = false;

    public UsbSerialPrinter(Context context, UsbDevice device) {
        this.printerType = 2;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.device = device;
        // Line width follows the configured paper width.
        lineWidth = PaperUtil.getPaperWidth();
    }

    public boolean hasDevice() {
        return device != null;
    }

    @Override
    public boolean initPrinter() {
        if (!hasDevice()) return false;
        AppLog.debug("XXXXX initPrinter start");
        // Any previous connection is dropped first, which also clears opened, so a failed re-init
        // leaves the printer not ready.
        releaseConnection();
        connection = usbManager.openDevice(device);
        if (connection == null) return false;
        AppLog.debug("XXXXX initPrinter start 111");
        int interfaceCount = device.getInterfaceCount();
        if (interfaceCount == 0) {
            releaseConnection();
            return false;
        }
        // Claiming with force set to true detaches any kernel driver bound to the interface.
        boolean claimSuccess = connection.claimInterface(device.getInterface(0), true);
        if (!claimSuccess) {
            releaseConnection();
            return false;
        }
        // Each loop counts timer down from 10 and breaks on a result of 0. If timer reaches 0, all
        // ten attempts failed, and the connection is dropped.
        int maxTimes = 10;
        int timer = 10;
        while (timer > 0) {
            int resetCmdResult = connection.controlTransfer(
                    UsbConstants.USB_TYPE_CLASS | 0x01, // 0x21
                    0x022,
                    0, 0, null, 0, 200);
            if (resetCmdResult == 0) {
                break;
            }
            timer--;
        }
        if (timer <= 0) {
            releaseConnection();
            return false;
        }
        // Seven-byte data block sent with the speed request below.
        byte[] speed_byte = new byte[]{
                (byte) 0x80,
                0x25,
                0x00,
                0x00,
                0x00,
                0x00,
                0x08
        };
        // timer is reset to maxTimes so the second request also gets ten attempts.
        timer = maxTimes;
        while (timer > 0) {
            int resetCmdResult = connection.controlTransfer(
                    UsbConstants.USB_TYPE_CLASS | 0x01, //0x21
                    0x20, //set speed
                    0, 0, speed_byte, speed_byte.length, 200);
            if (resetCmdResult == 0) {
                break;
            }
            timer--;
        }
        if (timer <= 0) {
            releaseConnection();
            return false;
        }
        AppLog.debug("XXXXX initPrinter start 444");
        // A fresh stream is created on each successful init, so its cached endpoint is looked up
        // again on the new connection.
        output = new UsbOutputStream();
        opened = true;
        AppLog.debug("XXXXX initPrinter end");
        return true;
    }

    @Override
    protected void printData() {
        try {
            // These device models get the partial cut command and all others the full cut; write
            // errors are logged and not rethrown.
            if ("F24A".equals(Build.MODEL) || "F32A".equals(Build.MODEL) || "B15S".equals(Build.MODEL) || "F15A".equals(Build.MODEL)) {
                output.write(partialCutCmd);
            } else if ("SED".equals(Build.MODEL)) {
                AppLog.debug("MODEL_SED_RK3288.......PrintEscByUsb2Serial");
                output.write(partialCutCmd);
            } else {
                output.write(cutCmd);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        return opened;
    }

    @Override
    public boolean isConnected() {
        return opened;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void closeStream() {
        try {
            if (output != null)
                output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        releaseConnection();
    }

    private void releaseConnection() {
        opened = false;
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    @Override
    protected OutputStream getOutputStream() {
        return output;
    }

    @Override
    protected InputStream getInputStream() {
        // There is no input stream, so no reply from the printer is ever read.
        return null;
    }

    @Override
    public void resetConnection() {
        addDefaultTasks();
    }

    public UsbDevice getDevice() {
        return device;
    }

    class UsbOutputStream extends OutputStream {
        UsbEndpoint outEndpoint = null;

        /**
         * Finds and caches the first bulk, outbound endpoint on interface 0, re-claiming the
         * interface during the lookup. It returns null when there is no interface, the claim fails
         * or no such endpoint exists.
         */
        private UsbEndpoint getOutEndpoint() {
            if (outEndpoint == null) {
                int interfaceCount = device.getInterfaceCount();
                if (interfaceCount == 0) return null;
                UsbInterface usbInterface = device.getInterface(0);
                boolean claimSuccess = connection.claimInterface(usbInterface, true);
                if (claimSuccess) {
                    for (int index = 0; index < usbInterface.getEndpointCount(); index++) {
                        UsbEndpoint ep = usbInterface.getEndpoint(index);
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                                && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            outEndpoint = ep;
                            break;
                        }
                    }
                }
            }
            return outEndpoint;
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            AppLog.debug("XXXXX PrintEscByUsb2Serial write byte[]");
            UsbEndpoint endOut = getOutEndpoint();
            AppLog.debug("XXXXX PrintEscByUsb2Serial endOut = " + endOut);
            // With no endpoint the data is dropped without an exception. A negative bulkTransfer
            // result, such as a failure within the 500 ms timeout, throws.
            if (endOut != null) {
                if (connection.bulkTransfer(endOut, buffer, buffer.length, timeoutMs) < 0)
                    throw new IOException("bulkTransfer failed");
            }
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            AppLog.debug("XXXXX PrintEscByUsb2Serial write byte[] count");
            // Rejects ranges outside the buffer. With a 10-byte buffer, offset 8 and count 3 give
            // 11, which is more than 10, so it throws; an offset equal to the length also throws,
            // even with a count of 0.
            if (buffer.length <= offset || buffer.length < count || buffer.length < offset + count)
                throw new IOException("打印长度出错");
            // The requested range is copied into its own array, which is then sent in a single
            // bulk transfer.
            byte[] a = new byte[count];
            for (int index = offset; index < offset + count; index++)
                a[index - offset] = buffer[index];
            UsbEndpoint endOut = getOutEndpoint();
            AppLog.debug("XXXXX PrintEscByUsb2Serial endOut = " + endOut);
            if (endOut != null) {
                if (connection.bulkTransfer(endOut, a, a.length, timeoutMs) < 0)
                    throw new IOException("bulkTransfer failed");
            }
        }

        @Override
        public void write(int oneByte) {

        }
    }

}
