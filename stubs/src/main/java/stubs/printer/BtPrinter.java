/*
 * Stand-in for a classic Bluetooth (RFCOMM / SPP) receipt printer, the device
 * cn.valririo.www.printer.BluetoothPrinter writes to through its BluetoothSocket; the real device
 * cannot be had here. It is the printer's end of the link: given the stream on which the bytes
 * written to the socket arrive (under Robolectric: ShadowBluetoothSocket getOutputStreamSink), it
 * reads them on its own thread and keeps them in order (bytes()).
 */
package stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BtPrinter {

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public BtPrinter(final InputStream link) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    int n;
                    while ((n = link.read(buffer)) != -1) {
                        synchronized (BtPrinter.this) {
                            received.write(buffer, 0, n);
                        }
                    }
                } catch (IOException ignored) {
                    // the link was closed
                }
            }
        }, "BtPrinter");
        reader.setDaemon(true);
        reader.start();
    }

    /** Every byte received so far. */
    public synchronized byte[] bytes() {
        return received.toByteArray();
    }
}
