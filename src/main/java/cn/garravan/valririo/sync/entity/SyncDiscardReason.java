/*
 * Holds one discard reason as four plain fields with matching getters and setters, and no logic,
 * so a getter returns exactly what the last setter stored.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A reason to pick when discarding goods.
 */
public class SyncDiscardReason extends Entity {
    private int userId;
    private long uid;
    private String detail;
    /**
     * Stored as an int, not a boolean. It reads 0 until set, and the setter accepts any int
     * without checking it.
     */
    private int enable;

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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
