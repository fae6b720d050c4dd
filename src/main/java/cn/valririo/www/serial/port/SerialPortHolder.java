/*
 * Opens one serial port lazily and keeps it until close(). Later open() calls return the same port
 * and ignore their arguments.
 */
package cn.valririo.www.serial.port;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

public class SerialPortHolder {
    private SerialPort port = null;

    public SerialPort open(String path, int baudRate) throws IOException {
        if (port == null)
        {
            /* Open the serial port */
            if (path.length() == 0 || baudRate == -1)
            {
                throw new InvalidParameterException();
            }
            port = new SerialPort(new File(path), baudRate, 0);
        }

        return port;
    }

    public void close() {
        if(port != null)
        {
            port.close();
            // Clearing the field lets the next open() create a new port.
            port = null;
        }
    }
}
