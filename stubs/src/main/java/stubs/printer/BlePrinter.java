/*
 * Stand-in for a Bluetooth LE receipt/kitchen printer, the device cn.valririo.www.printer.BleDevicePrinter
 * writes to through com.clj.fastble.BleManager; the real device cannot be had here. It is the
 * printer's GATT side: service() is its print service with one writable characteristic, for a test
 * to make discoverable on the GATT connection (under Robolectric: ShadowBluetoothGatt
 * addDiscoverableService). Every packet BleManager puts on that characteristic to write is kept
 * in order (bytes(), packets()).
 */
package stubs.printer;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class BlePrinter {

    public static final UUID SERVICE = UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb");

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int packets;

    /** A new print service holding the write characteristic that records what is written to it. */
    public BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            // Besides storing the value as Android's characteristic does, each non-null array set
            // here is appended to the record and counted as one packet, whoever sets it.
            @Override
            public boolean setValue(byte[] value) {
                record(value);
                return super.setValue(value);
            }
        });
        return service;
    }

    private synchronized void record(byte[] value) {
        if (value != null) {
            received.write(value, 0, value.length);
            packets++;
        }
    }

    /** Every byte written so far. */
    public synchronized byte[] bytes() {
        return received.toByteArray();
    }

    /** How many packets were written. */
    public synchronized int packets() {
        return packets;
    }
}
