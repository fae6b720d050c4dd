/*
 * Builds a snapshot of the running device: getCurrentDevice fills the device name from
 * Build.DEVICE, the MAC address, the available processor count and the OS release at call time.
 */
package cn.valririo.network.entity;

import android.os.Build;

import cn.valririo.network.util.NetworkUtils;

public class DeviceInfo {
    public String ComputerName;
    public int CpuCount;
    public String MacAddress;
    public String OSVersion;

    public static DeviceInfo getCurrentDevice() {
        DeviceInfo info = new DeviceInfo();
        info.ComputerName = Build.DEVICE;
        info.MacAddress = NetworkUtils.getMacAddress();
        info.CpuCount = Runtime.getRuntime().availableProcessors();
        info.OSVersion = Build.VERSION.RELEASE;
        return info;
    }
}
