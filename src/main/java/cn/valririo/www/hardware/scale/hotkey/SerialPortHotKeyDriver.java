/*
 * Reads hotkey presses from a serial port and replays them as Android key events. open starts a
 * daemon thread that opens /dev/ttyS9 at 9600 and reads chunks of up to 64 bytes. It takes
 * characters 4 and 5 of each chunk as a two-digit key number, and mapKeyCode turns that into a key
 * code for sendKeyEvent. close sets the shared stopped flag and closes the stream and port, ending
 * that loop. updateKeyboardFunctions separately binds function keys to numbers in
 * KeyboardSettings.
 */
package cn.valririo.www.hardware.scale.hotkey;

import android.text.TextUtils;
import android.view.KeyEvent;

import android_serialport_api.SerialPort;

import cn.valririo.www.app.KeyboardSettings;
import cn.valririo.www.serial.port.SerialPortHolder;
import cn.valririo.www.log.AppLog;

import java.io.IOException;
import java.io.InputStream;

public class SerialPortHotKeyDriver implements HotKeyDriver {
    /**
     * Created by the first getInstance call and reused by every later call.
     */
    public static SerialPortHotKeyDriver instance;
    private SerialPortHolder serialPortHolder;
    private SerialPort serialPort;
    private InputStream inputStream;
    private boolean stopped = false;

    public static SerialPortHotKeyDriver getInstance() {
        if (instance == null) {
            instance = new SerialPortHotKeyDriver();
        }

        return instance;
    }

    private SerialPortHotKeyDriver() {
    }

    @Override
    public void open() {
        AppLog.log("chllll QiHuaScaleHotKeySetting open!!! ");
        // Opening and blocking reads run on this thread rather than the caller's, and each open
        // call starts a new one.
        Thread thread = new Thread(() -> {
            try {
                serialPortHolder = new SerialPortHolder();
                serialPort = serialPortHolder.open("/dev/ttyS9", 9600);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If opening failed and no port was ever set, stopped is set and the thread ends
            // without reading.
            if (serialPort == null) {
                stopped = true;
                return;
            }
            stopped = false;

            inputStream = serialPort.getInputStream();
            // Loops until close sets stopped. A read that throws after close is printed, and then
            // the loop sees stopped and exits.
            while (!stopped) {
                try {
                    byte[] buffer = new byte[64];
                    int size;
                    // close sets inputStream to null, so this check also ends the loop.
                    if (inputStream == null) {
                        break;
                    }
                    size = inputStream.read(buffer);
                    String data;
                    data = new String(buffer);
                    AppLog.log("chllll size = " + size);
                    AppLog.log("chllll data = " + data);

                    if (!TextUtils.isEmpty(data)) {
                        if (data.length() >= 6) {
                            // Characters at index 4 and 5 must be decimal digits: if they are
                            // "23", keyCode is 23 and KEYCODE_9 is sent. A non-numeric pair throws
                            // NumberFormatException, which is printed and the chunk dropped; text
                            // shorter than 6 characters is skipped.
                            String keyInfo = data.substring(4, 6);
                            try {
                                int keyCode = Integer.parseInt(keyInfo);
                                sendKeyEvent(mapKeyCode(keyCode));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        AppLog.log("chllll QiHuaScaleHotKeySetting close!!! ");
        // Setting stopped before closing the stream lets the reader thread exit when its blocked
        // read fails.
        stopped = true;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                inputStream = null;
            }

        }
        if (null != serialPortHolder) {
            serialPortHolder.close();
        }
    }

    /**
     * 设置收银机热键的功能
     */
    @Override
    public void updateKeyboardFunctions() {
        AppLog.log("chllll QiHuaScaleHotKeySetting updateKeyboardFunctions!!! ");
        // Each put overwrites any function already bound to that key in the shared map from
        // KeyboardSettings.
        KeyboardSettings.getKeyFunctions().put(KeyEvent.KEYCODE_F1, 1);
        KeyboardSettings.getKeyFunctions().put(KeyEvent.KEYCODE_F2, 13);
        KeyboardSettings.getKeyFunctions().put(KeyEvent.KEYCODE_F4, 10);
        KeyboardSettings.getKeyFunctions().put(KeyEvent.KEYCODE_F6, 12);
        KeyboardSettings.getKeyFunctions().put(KeyEvent.KEYCODE_F5, 22);
    }

    /**
     * 将串口上报的按键编号转换为Android按键码
     */
    public int mapKeyCode(int keyCode) {
        // Key numbers form a grid with the row in the tens digit and the column in the units
        // digit. Rows 2 to 4, columns 1 to 3, give the digits 7–9, 4–6 and 1–3 as on a numeric
        // keypad, and 51 gives 0.
        switch (keyCode) {
            case 11:
                return KeyEvent.KEYCODE_BACK;
            case 12:
                return KeyEvent.KEYCODE_F4;
            case 13:
                return KeyEvent.KEYCODE_F3;
            case 14:
                return KeyEvent.KEYCODE_F1;

            case 21:
                return KeyEvent.KEYCODE_7;
            case 22:
                return KeyEvent.KEYCODE_8;
            case 23:
                return KeyEvent.KEYCODE_9;
            case 24:
                return KeyEvent.KEYCODE_F5;
            case 25:
                return KeyEvent.KEYCODE_CAPS_LOCK;

            case 31:
                return KeyEvent.KEYCODE_4;
            case 32:
                return KeyEvent.KEYCODE_5;
            case 33:
                return KeyEvent.KEYCODE_6;
            case 34:
                return KeyEvent.KEYCODE_F6;
            case 35:
                return KeyEvent.KEYCODE_F11;

            case 41:
                return KeyEvent.KEYCODE_1;
            case 42:
                return KeyEvent.KEYCODE_2;
            case 43:
                return KeyEvent.KEYCODE_3;
            case 44:
                return KeyEvent.KEYCODE_F9;
            case 45:
                return KeyEvent.KEYCODE_F12;

            case 51:
                return KeyEvent.KEYCODE_0;
            case 52:
                return KeyEvent.KEYCODE_PERIOD;
            case 53:
                return KeyEvent.KEYCODE_DEL;
            case 54:
                return KeyEvent.KEYCODE_F2;
            case 55:
                return KeyEvent.KEYCODE_SPACE;

        }
        // Unlisted numbers return 0, which is KeyEvent.KEYCODE_UNKNOWN, and the reader thread
        // still sends it.
        return 0;
    }

}
