/*
 * Sends print jobs to a printer on a serial device file. initPrinter opens the port once from
 * serialPath and baudRate, and the port's streams then carry the BasePrinter output. Being
 * connected and being ready both mean only that the port object exists. closeStream keeps the port
 * open for the next job, while closeConnection closes it so that initPrinter can open it again.
 */
package cn.valririo.www.hardware.printer;

import android_serialport_api.SerialPort;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.printer.BasePrinter;
import cn.valririo.www.printer.PaperUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receipt printer wired to a serial device file (built-in printers), ESC/POS at 115200 baud.
 */
public class SerialPrinter extends BasePrinter {
    public static final int DEFAULT_BAUD_RATE = 115200;

    /**
     * Empty by default, so initPrinter fails until a path is set.
     */
    protected String serialPath = "";
    protected int baudRate = DEFAULT_BAUD_RATE;
    private SerialPort serialPort;

    public SerialPrinter() {
        printerType = 1;
        lineWidth = PaperUtil.getPaperWidth();
    }

    @Override
    public String getName() {
        return "SerialPrinter " + serialPath;
    }

    @Override
    public boolean initPrinter() {
        // An already open port is reused, so repeated calls do not reopen the device.
        if (serialPort != null) {
            return true;
        }
        if (serialPath == null || serialPath.length() == 0) {
            return false;
        }
        try {
            serialPort = new SerialPort(new File(serialPath), baudRate, 0);
            return true;
        } catch (Exception e) {
            AppLog.printException(e);
            // Clearing the field on failure keeps isConnected false, so the next initPrinter call
            // tries again.
            serialPort = null;
            return false;
        }
    }

    @Override
    protected boolean isConnected() {
        return serialPort != null;
    }

    @Override
    protected boolean isReady() {
        return serialPort != null;
    }

    @Override
    protected OutputStream getOutputStream() {
        return serialPort == null ? null : serialPort.getOutputStream();
    }

    @Override
    protected InputStream getInputStream() {
        return serialPort == null ? null : serialPort.getInputStream();
    }

    /**
     * The port stays open between jobs; only closeConnection releases it.
     */
    @Override
    public void closeStream() {
        output = null;
    }

    @Override
    public void closeConnection() {
        closeStream();
        // The null check lets closeConnection be called more than once.
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }
}
