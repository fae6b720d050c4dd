/*
 * Holds one second-screen advertisement as plain fields with a getter and setter each, and no
 * logic. The ids, type, order and flags are primitives that read 0 until set. The title, file URL
 * and three Dates can be null.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**
 * An advertisement for the customer-facing second screen.
 */
public class SyncSecondScreenAD extends Entity {
    private int userId;
    private long uid;
    private String title;
    /**
     * adType and rangeType are plain ints that the setters store unchecked.
     */
    private int adType;
    /**
     * The URL is kept as a String and never parsed or validated here.
     */
    private String fileUrl;
    /**
     * orderIndex reads 0 until set. Nothing here prevents two ads from sharing a value.
     */
    private int orderIndex;
    private int enabled;
    /**
     * All three Dates are stored and returned by reference. Mutating a returned Date changes the
     * ad's stored value, and nothing checks that startDateTime comes before endDateTime.
     */
    private Date createdDateTime;
    private int rangeType;
    private Date startDateTime;
    private Date endDateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }
}
