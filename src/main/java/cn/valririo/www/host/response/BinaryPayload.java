/*
 * Carries a byte array together with a device identifier, a flag and a hash string; only the data
 * can be read back through a getter.
 */
package cn.valririo.www.host.response;

public class BinaryPayload {
    private String deviceUid;
    private boolean flag;
    private String hash;
    private byte[] data;

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
