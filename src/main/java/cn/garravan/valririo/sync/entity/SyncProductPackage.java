/*
 * Holds one product package as plain fields with a getter and setter each, and no logic. userId,
 * uid and enable are primitives that read 0 until set, while the Strings stay null.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A product package.
 */
public class SyncProductPackage extends Entity {
    private int userId;
    private long uid;
    private String name;
    private int enable;
    /**
     * Both timestamps are Strings and never parsed. The accessor names differ in case,
     * getCreatedDateTime against getUpdatedDatetime, so reflection or bean mapping must use each
     * spelling exactly.
     */
    private String createdDateTime;
    private String updatedDatetime;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
