/*
 * Holds one notification as six plain fields, each with a getter and setter that only read or
 * assign it. No field is checked or converted, so the object carries whatever the code that fills
 * it supplies.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A store notification pushed by the cloud.
 */
public class SyncNotification extends Entity {
    private long uid;
    private String title;
    private String message;
    /**
     * A short, so only values from -32768 to 32767 fit. It reads 0 until set.
     */
    private short clientPrintNotify;
    /**
     * Both date-times are kept as Strings and never parsed here. Their format is whatever text the
     * setter receives, and they stay null until set.
     */
    private String endDatetime;
    private String createdDatetime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public short getClientPrintNotify() {
        return clientPrintNotify;
    }

    public void setClientPrintNotify(short clientPrintNotify) {
        this.clientPrintNotify = clientPrintNotify;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
}
