/*
 * Stand-in for FastBle's com.clj.fastble.BleManager (FastBle, a Bluetooth LE library that cannot
 * be had here; its method names are the shortened ones the callers use): a small working version
 * on android.bluetooth. One instance (getInstance()), given the application context by init().
 *   FJ()  whether this device has Bluetooth LE (false before init)
 *   FI()  whether the Bluetooth adapter is switched on
 *   connect(mac, callback)  connects GATT to the device and discovers its services
 *   write(device, serviceUuid, characteristicUuid, data, callback)  writes data in 20-byte
 *        packets, one after another, reporting each packet
 *   a(device, characteristicUuid)  drops the writes still queued for that characteristic
 *   b(device)  drops the connection callback and every queued write of the device
 *   c(device)  disconnects the device and closes its GATT
 * Callbacks come on the main thread.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    /** Payload of one write with the default ATT MTU of 23 bytes. */
    private static final int PACKET_SIZE = 20;

    private static final BleManager INSTANCE = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Open connections by MAC address. Guarded by this. */
    private final Map<String, Connection> connections = new HashMap<>();
    private Context context;

    private BleManager() {
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Gives the manager the context it connects with; call once, e.g. from Application.onCreate. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /** Whether Bluetooth LE can be used on this device. */
    public boolean FJ() {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && adapter() != null;
    }

    /** Whether the Bluetooth adapter is on. */
    public boolean FI() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Connects to the device with that MAC address; the outcome goes to callback. */
    public void connect(String mac, final BleGattCallback callback) {
        BluetoothAdapter adapter = adapter();
        BluetoothDevice device = null;
        if (adapter != null && mac != null && BluetoothAdapter.checkBluetoothAddress(mac)) {
            device = adapter.getRemoteDevice(mac);
        }
        final BleDevice bleDevice = new BleDevice(mac, device);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
            }
        });
        if (device == null) {
            fail(callback, bleDevice, new BleException(adapter == null
                    ? "Bluetooth is not available" : "Invalid Bluetooth address: " + mac));
            return;
        }
        Connection connection = new Connection(bleDevice, callback);
        synchronized (this) {
            Connection old = connections.put(mac, connection);
            if (old != null) {
                old.close(true);
            }
        }
        try {
            // No connect timeout is set, so a failure is reported only when the GATT callback says
            // so; FastBle's BleManager instead ends the attempt with onConnectFail once its
            // connect-over time has passed.
            connection.gatt = device.connectGatt(context, false, connection);
        } catch (SecurityException e) {
            synchronized (this) {
                connections.remove(mac);
            }
            fail(callback, bleDevice, new BleException("No Bluetooth permission: " + e.getMessage()));
            return;
        }
        if (connection.gatt == null) {
            synchronized (this) {
                connections.remove(mac);
            }
            fail(callback, bleDevice, new BleException("connectGatt failed"));
        }
    }

    /** Writes data to the characteristic in PACKET_SIZE packets; each result goes to callback. */
    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data,
                      BleWriteCallback callback) {
        Connection connection = connection(device);
        BluetoothGattCharacteristic characteristic = null;
        if (connection != null && connection.gatt != null) {
            BluetoothGattService service = connection.gatt.getService(UUID.fromString(serviceUuid));
            if (service != null) {
                characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
            }
        }
        if (characteristic == null) {
            writeFailed(callback, new BleException(connection == null
                    ? "Device not connected" : "Characteristic not found: " + characteristicUuid));
            return;
        }
        if (data == null || data.length == 0) {
            writeFailed(callback, new BleException("No data to write"));
            return;
        }
        int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
        for (int i = 0; i < total; i++) {
            byte[] packet = Arrays.copyOfRange(data, i * PACKET_SIZE, Math.min(data.length, (i + 1) * PACKET_SIZE));
            connection.enqueue(new Packet(characteristic, packet, i + 1, total, callback));
        }
    }

    /** Drops the writes still queued for the characteristic of the device. */
    public void a(BleDevice device, String characteristicUuid) {
        Connection connection = connection(device);
        if (connection != null) {
            connection.dropWrites(characteristicUuid);
        }
    }

    /** Drops the connection callback and all queued writes of the device. */
    public void b(BleDevice device) {
        Connection connection = connection(device);
        if (connection != null) {
            connection.callback = null;
            connection.dropWrites(null);
        }
    }

    /** Disconnects the device. */
    public void c(BleDevice device) {
        Connection connection;
        synchronized (this) {
            connection = device == null ? null : connections.remove(device.getMac());
        }
        if (connection != null) {
            connection.close(true);
        }
    }

    private synchronized Connection connection(BleDevice device) {
        return device == null ? null : connections.get(device.getMac());
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void fail(final BleGattCallback callback, final BleDevice device, final BleException exception) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectFail(device, exception);
            }
        });
    }

    private void writeFailed(final BleWriteCallback callback, final BleException exception) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteFailure(exception);
                }
            });
        }
    }

    private static final class Packet {
        final BluetoothGattCharacteristic characteristic;
        final byte[] data;
        final int current;
        final int total;
        final BleWriteCallback callback;

        Packet(BluetoothGattCharacteristic characteristic, byte[] data, int current, int total,
               BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.data = data;
            this.current = current;
            this.total = total;
            this.callback = callback;
        }
    }

    /** One GATT connection: reports its state and sends its queued packets one at a time. */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice device;
        volatile BleGattCallback callback;
        volatile BluetoothGatt gatt;
        private final ArrayDeque<Packet> queue = new ArrayDeque<>();
        private Packet inFlight;
        private boolean connected;
        private boolean activeDisconnect;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!gatt.discoverServices()) {
                    ended(gatt, status);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                ended(gatt, status);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                ended(gatt, status);
                return;
            }
            synchronized (this) {
                connected = true;
            }
            final BleGattCallback cb = callback;
            if (cb != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onConnectSuccess(device, gatt, status);
                    }
                });
            }
        }

        /** The link is gone (or never came up): report it, close the GATT, drop queued writes. */
        private void ended(final BluetoothGatt gatt, final int status) {
            final boolean wasConnected;
            final boolean active;
            synchronized (this) {
                wasConnected = connected;
                active = activeDisconnect;
                connected = false;
            }
            synchronized (BleManager.this) {
                if (connections.get(device.getMac()) == this) {
                    connections.remove(device.getMac());
                }
            }
            dropWrites(null);
            gatt.close();
            final BleGattCallback cb = callback;
            callback = null;
            if (cb == null) {
                return;
            }
            if (wasConnected) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onDisConnected(active, device, gatt, status);
                    }
                });
            } else {
                fail(cb, device, new BleException("Connection failed, GATT status " + status));
            }
        }

        void close(boolean active) {
            synchronized (this) {
                activeDisconnect = active;
            }
            BluetoothGatt g = gatt;
            if (g != null) {
                try {
                    g.disconnect();
                } catch (SecurityException ignored) {
                    // Without the permission the link cannot be ended here; close() still frees it.
                }
                ended(g, BluetoothGatt.GATT_SUCCESS);
            }
        }

        void enqueue(Packet packet) {
            synchronized (this) {
                queue.add(packet);
            }
            sendNext();
        }

        /** Drops queued packets of the characteristic (all when characteristicUuid is null). */
        synchronized void dropWrites(String characteristicUuid) {
            for (Iterator<Packet> it = queue.iterator(); it.hasNext(); ) {
                Packet packet = it.next();
                if (characteristicUuid == null
                        || packet.characteristic.getUuid().toString().equalsIgnoreCase(characteristicUuid)) {
                    it.remove();
                }
            }
        }

        private void sendNext() {
            Packet packet;
            synchronized (this) {
                if (inFlight != null || queue.isEmpty()) {
                    return;
                }
                packet = queue.poll();
                inFlight = packet;
            }
            boolean started;
            try {
                BluetoothGattCharacteristic c = packet.characteristic;
                c.setWriteType((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                        ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                c.setValue(packet.data);
                started = gatt != null && gatt.writeCharacteristic(c);
            } catch (SecurityException e) {
                started = false;
            }
            if (!started) {
                finished(false);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            finished(status == BluetoothGatt.GATT_SUCCESS);
        }

        /** Reports the packet in flight and starts the next one. */
        private void finished(boolean success) {
            final Packet packet;
            synchronized (this) {
                packet = inFlight;
                inFlight = null;
            }
            if (packet != null && packet.callback != null) {
                if (success) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            packet.callback.onWriteSuccess(packet.current, packet.total, packet.data);
                        }
                    });
                } else {
                    writeFailed(packet.callback, new BleException("Write failed, packet "
                            + packet.current + " of " + packet.total));
                }
            }
            sendNext();
        }
    }
}
