/*
 * Serializable tracking record holding an int report key, a value string with a separate string
 * naming its type, user, visitor, trace and device identifiers, an int device type, version and
 * channel strings, and an upload counter. Every field has a plain getter and setter, and there is
 * only the default constructor, so all strings start null and all numbers start at 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkDataTrack implements Serializable {
    private static final long serialVersionUID = 749649845344761758L;

    private int reportKey;
    /**
     * Held as text whatever kind of value it is; valueType is the only hint for reading it back,
     * and nothing here checks that the two agree.
     */
    private String value;
    private String valueType;
    /**
     * userId is a long here, while SdkCategory and SdkCombProductItem use int for userId, so
     * copying a value from this class into those needs a narrowing cast.
     */
    private long userId;
    private String visitorUid;
    private String traceId;
    private String deviceUid;
    private int deviceType;
    private String version;
    private String channel;
    /**
     * Plain counter; nothing here increments it, so callers raise it through setUploadCount.
     */
    private int uploadCount;

    public int getReportKey() {
        return reportKey;
    }

    public void setReportKey(int reportKey) {
        this.reportKey = reportKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getVisitorUid() {
        return visitorUid;
    }

    public void setVisitorUid(String visitorUid) {
        this.visitorUid = visitorUid;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }
}
