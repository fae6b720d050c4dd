/*
 * Login data for the host: client version, platform byte, session key bytes, login time string,
 * device identifier and token, each filled through a setter.
 */
package cn.valririo.www.host.response;

public class LoginRequest {
    private int ClientVersion;
    private byte Platform;
    private byte[] SessionKey;
    private String LoginUtc;
    private String deviceUid;
    private String token;

    public void setClientVersion(int clientVersion) {
        ClientVersion = clientVersion;
    }

    public void setPlatform(byte platform) {
        Platform = platform;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show here.
     */
    public void setSessionKey(byte[] sessionKey) {
        SessionKey = sessionKey;
    }

    public void setLoginUtc(String loginUtc) {
        LoginUtc = loginUtc;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
