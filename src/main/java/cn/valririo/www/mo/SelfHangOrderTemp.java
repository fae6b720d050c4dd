/*
 * Holds one pending self-order hang order as a serializable bean: table number, hang time, order
 * number, status and host extension version beside a details string. The class neither parses nor
 * validates details, so malformed content only shows up in whatever code reads it.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A pending order saved to the server as a self-order hang order; details holds the JSON of the order content.
 */
public class SelfHangOrderTemp implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String tableNo;
    private String hangTime;
    /**
     * Starts at 0, and any int is accepted.
     */
    private int status;
    private String orderNo;
    /**
     * Stored as text and not compared or parsed here.
     */
    private String hostExtensionVersion;
    private String details;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getHangTime() {
        return hangTime;
    }

    public void setHangTime(String hangTime) {
        this.hangTime = hangTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getHostExtensionVersion() {
        return hostExtensionVersion;
    }

    public void setHostExtensionVersion(String hostExtensionVersion) {
        this.hostExtensionVersion = hostExtensionVersion;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
