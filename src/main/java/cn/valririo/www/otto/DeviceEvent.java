/*
 * A mutable event bean whose equality and hash use only the device code, the index and the device
 * name. Type, msg and showName are ignored, so an event that differs only in state or message
 * counts as the same one.
 */
package cn.valririo.www.otto;

/**
 * The state of a device (device 0 printers, 20 USB); events for the same device are equal, so a
 * newer one replaces the older in AppStatic.deviceEvents.
 */
public class DeviceEvent {
    private int device;
    private int type;
    private long index;
    private String msg;
    private String deviceName;
    private String showName;

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceEvent)) {
            return false;
        }
        DeviceEvent other = (DeviceEvent) o;
        // For example, events with device 0, index 2 and name "A" but types 1 and 5 are equal.
        // Changing the index to 3 or the name to "B" makes them unequal. Two null names also count
        // as equal.
        return device == other.device && index == other.index
                && (deviceName == null ? other.deviceName == null : deviceName.equals(other.deviceName));
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal events always hash alike. Changing
        // device, index or deviceName while an event is stored in a hash-based collection hides it
        // from lookups.
        int result = device;
        // Folds the 64-bit index into 32 bits by XOR-ing its high and low halves, the same mixing
        // Long.hashCode uses.
        result = 31 * result + (int) (index ^ (index >>> 32));
        // A null name adds 0, matching equals, which treats two null names as equal.
        result = 31 * result + (deviceName == null ? 0 : deviceName.hashCode());
        return result;
    }
}
