/*
 * Login request body; Gson writes the public field names as JSON keys, so renaming a field changes
 * the wire format.
 */
package cn.valririo.network.entity;

import cn.valririo.network.define.LoginMode;

public class ManualAuthRequest {
    public String Username;
    public String Password;
    public int ClientVersion;
    public byte Platform;
    public long LoginUtc;
    public byte[] SessionKey;
    public DeviceInfo Device;
    public String DeviceNumber;
    public LoginMode Mode;
    public String UserAgent;
}
