/*
 * Bluetooth printer that keeps its RFCOMM socket in the app-wide AppStatic.bluetoothSocket field
 * rather than on the instance. needsReset rebuilds that socket from the stored address when it is
 * null and starts an asynchronous connect; isReady and isConnected report true only once the
 * socket is connected and an output stream can be taken from it. close and a failed connect both
 * clear the shared field, which is what lets the next needsReset rebuild it.
 */
package cn.valririo.www.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.SystemClock;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.service.hang.PrinterRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothPrinter extends BasePrinter {
    /**
     * Resolved once when the class loads, so all instances share one display name.
     */
    private static final String NAME = ManagerApp.getInstance().getString(ResourceIds.StringIds.printer_name_bluetooth);


    private OutputStream outputStream;
    private int deviceClass = 0x0000;
    private BluetoothDevice bluetoothDevice;
    private static final int[] deviceClassIds = {0x0680 //Imaging printer
            , 0x1F00 //Uncategorized
    };

    public BluetoothPrinter() {
        // Line width from the paper setting, for example 48 for 80mm.
        printerType = 3;
        lineWidth = PaperUtil.getPaperWidth();
    }

    private boolean prepareSocket() {
        // Short-circuits in order: the output stream is opened, and cached as a side effect, only
        // when the shared socket exists and is connected.
        return AppStatic.bluetoothSocket != null && AppStatic.bluetoothSocket.isConnected() && (outputStream = openOutputStream()) != null;
    }

    @Override
    public boolean needsReset() {
        // The base result is discarded; the return value is decided below.
        super.needsReset();

        try {
            AppLog.printDebug("KKKKKKKK RamStatic.bluetoothSocket  = " + AppStatic.bluetoothSocket);
            // With Bluetooth disabled in TokenStore the method falls through to return false.
            if (TokenStore.getBtEnable()) {
                // The socket is shared through AppStatic. It is rebuilt and connected only when it
                // has been cleared; an existing one is left to the connect already started on it.
                if (AppStatic.bluetoothSocket == null) {
                    // The cached stream belongs to the cleared socket, so it is closed and dropped
                    // before a new socket is built.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        outputStream = null;
                    }
                    String address = TokenStore.getBluetoothAddress();
                    if (address.equals("")) {
                        return false;
                    }
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    bluetoothDevice = adapter.getRemoteDevice(address);

                    if (bluetoothDevice == null) {
                        AppLog.printDebug("KKKKKKKK bondDevice  = " + null);
                        return false;
                    }


                    if (bluetoothDevice.getBluetoothClass() != null) {
                        deviceClass = bluetoothDevice.getBluetoothClass().getDeviceClass();
                    }

                    UUID uuid = PrinterRegistry.DEFAULT_BT_UUID;
                    // The default service UUID is kept for a device named exactly "BT Printer" and
                    // below API 15; otherwise the first UUID the device advertises, if any,
                    // replaces it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && !"BT Printer".equals(bluetoothDevice.getName())) {
                        ParcelUuid[] uuids = bluetoothDevice.getUuids();
                        AppLog.printDebug("KKKKKKKK uuids = " + uuids);
                        if (uuids != null && uuids.length > 0) {
                            for (ParcelUuid parcelUuid : uuids) {
                                AppLog.printDebug("KKKKKKKK parcelUuid = " + parcelUuid);
                            }

                            uuid = uuids[0].getUuid();
                        }
                    }


                    AppLog.printDebug("KKKKKKKK bondDevice  = " + bluetoothDevice);
                    AppStatic.bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);

                    AppLog.error("dbg", "RamStatic.bluetoothSocket ==== " + AppStatic.bluetoothSocket);

                    int tries = 3;
                    // Up to three further attempts, 200 ms apart, while the socket is still null.
                    while (AppStatic.bluetoothSocket == null && tries != 0) {
                        tries--;
                        SystemClock.sleep(200);
                        AppStatic.bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                    }

                    AppLog.printDebug("KKKKKKKKK bondDevice.getBondState" + bluetoothDevice.getBondState());

                    // connect runs on a background thread, so true is returned before the socket
                    // is connected; callers learn the outcome through isReady or isConnected.
                    connectSocket();
                }

                // Also reached when a socket already exists, which is then left untouched.
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                AppLog.printDebug("KKKKKKKK bluetoothSocket.connect() 111 start");
                // Fallback when building the service-record socket throws IOException: a channel 1
                // socket is made through the hidden createRfcommSocket method by reflection and
                // connected the same way, but false is still returned.
                AppStatic.bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(bluetoothDevice, new Object[]{Integer.valueOf(1)});
                connectSocket();
                AppLog.printDebug("KKKKKKKK bluetoothSocket.connect() 111 end");
            } catch (Exception e1) {
                // Any failure here leaves the shared socket null so the next call starts over.
                AppStatic.bluetoothSocket = null;
                e1.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isReady() {
        return prepareSocket();
    }

    @Override
    public boolean isConnected() {
        return prepareSocket();
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Stream and socket are closed in separate try blocks so a failure on one does not skip the
     * other; clearing the shared field affects every user of AppStatic.bluetoothSocket.
     */
    public void close() {
        AppLog.printDebug("KKKKKKKKKK PrintByBluetooth close");
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception ex) {
            AppLog.printException(ex);
        }
        try {
            if (AppStatic.bluetoothSocket != null) {
                AppStatic.bluetoothSocket.close();
            }
        } catch (Exception ex) {
            AppLog.printException(ex);
        }
        outputStream = null;
        AppStatic.bluetoothSocket = null;
        bluetoothDevice = null;
        AppLog.printDebug("KKKKKKKKKK PrintByBluetooth close end");
    }

    @Override
    protected OutputStream openOutputStream() {
        // The cached stream is reused only while the shared socket is set; otherwise a new one is
        // taken from the socket, and an IOException yields null.
        if (AppStatic.bluetoothSocket != null && outputStream != null) {
            return outputStream;
        }
        try {
            if (AppStatic.bluetoothSocket != null) {
                outputStream = AppStatic.bluetoothSocket.getOutputStream();

                return outputStream;
            }
        } catch (IOException e) {
            e.printStackTrace();
            outputStream = null;
        }
        return null;
    }

    @Override
    public void closeConnection() {
        close();
    }

    @Override
    public void reconnect() {
        // Only calls addDefaultTasks; the socket itself is rebuilt by needsReset.
        addDefaultTasks();
    }

    @Override
    protected void openCashDrawer() {
        super.openCashDrawer();
    }

    @Override
    protected void appendEpilogue() {
        super.appendEpilogue();
    }

    @Override
    protected InputStream openInputStream() {
        // No input stream is offered, so nothing is read back from this printer.
        return null;
    }

    protected void connectSocket() {
        // BluetoothSocket.connect blocks, so it runs on its own thread; the socket is read from
        // the shared field when the thread runs, not when connectSocket is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppStatic.bluetoothSocket.connect();
                } catch (Exception connectException) {
                    AppLog.printDebug("connect fail");
                    // Closing and clearing the shared socket on failure makes isReady and
                    // isConnected report false until the next rebuild.
                    BluetoothSocket failedSocket = AppStatic.bluetoothSocket;
                    AppStatic.bluetoothSocket = null;
                    if (failedSocket != null) {
                        try {
                            failedSocket.close();
                        } catch (IOException closeException) {
                            closeException.printStackTrace();
                        }
                    }
                    connectException.printStackTrace();
                }
            }
        }).start();

    }

}
