/*
 * Stand-in for FastBle's com.clj.fastble.data.BleDevice (FastBle, a Bluetooth LE library): the
 * remote device a com.clj.fastble.BleManager connection is made to, by MAC address.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final String mac;
    private final BluetoothDevice device;

    /** device is null when mac named no valid Bluetooth address. */
    public BleDevice(String mac, BluetoothDevice device) {
        this.mac = mac;
        this.device = device;
    }

    public String getMac() {
        return mac;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public String toString() {
        return "BleDevice{mac=" + mac + "}";
    }
}
