/*
 * Stand-in for FastBle's com.clj.fastble.callback.BleGattCallback (FastBle, a Bluetooth LE
 * library): what com.clj.fastble.BleManager.connect reports, on the main thread. onConnectSuccess
 * comes once the GATT services are discovered, so gatt.getServices() is filled.
 */
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /** The connection ended; isActiveDisConnected is true when BleManager was asked to end it. */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
