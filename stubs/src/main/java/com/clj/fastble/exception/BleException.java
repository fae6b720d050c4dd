/*
 * Stand-in for FastBle's com.clj.fastble.exception.BleException (FastBle, a Bluetooth LE library
 * that cannot be had here): why a connection or a write failed, handed to the BleGattCallback and
 * BleWriteCallback stand-ins.
 */
package com.clj.fastble.exception;

public class BleException extends Exception {

    public BleException(String message) {
        super(message);
    }
}
