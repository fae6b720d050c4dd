/*
 * Pairs a synced printer record with a local IP address and a device type code, as a serializable
 * holder with no logic.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncUserPrinter;

import java.io.Serializable;

public class LocalUserPrinter implements Serializable {

    /**
     * Codes stored in deviceType; setDeviceType accepts any int, so keep these values distinct
     * when adding a device kind.
     */
    public static final int DEVICE_TYPE_PRINTER = 0;
    public static final int DEVICE_TYPE_DSP = 1;
    public static final int DEVICE_TYPE_PRINTER_XP = 2;
    public static final int DEVICE_TYPE_CLOUD = 3;
    public static final int DEVICE_TYPE_BLE = 4;

    public static final int PRINT_TYPE_EACH = 0;
    public static final int PRINT_TYPE_ALL = 1;

    private static final long serialVersionUID = -4066323243366882636L;

    private SyncUserPrinter syncUserPrinter;

    private String ip;

    private int deviceType;

    public SyncUserPrinter getSyncUserPrinter() {
        return syncUserPrinter;
    }

    public void setSyncUserPrinter(SyncUserPrinter syncUserPrinter) {
        this.syncUserPrinter = syncUserPrinter;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
