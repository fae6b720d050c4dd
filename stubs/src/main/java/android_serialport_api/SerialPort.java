/*
 * Stand-in for android_serialport_api.SerialPort (a JNI serial port library that cannot be had
 * here): opens the device file it is given for reading and writing and reads from it through
 * getInputStream() and writes to it through getOutputStream(). Setting the baud rate and the open flags needs the native termios calls of
 * the real library, so baudrate and flags are ignored: the device keeps its current line settings.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {

    private final RandomAccessFile device;
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    /** Opens device; a missing device or one that may not be read and written throws IOException. */
    public SerialPort(File device, int baudrate, int flags) throws IOException {
        this.device = new RandomAccessFile(device, "rw");
        this.inputStream = new FileInputStream(this.device.getFD());
        this.outputStream = new FileOutputStream(this.device.getFD());
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            device.close();
        } catch (IOException ignored) {
            // Already closed or gone: nothing left to release.
        }
    }
}
