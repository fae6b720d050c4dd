/*
 * Holds one card rule as plain fields with a getter and setter each, and no logic. userId, uid,
 * durationInDays and enable are primitives that read 0 until set, while name can be null.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A shopping card rule. payLimit is null when not set.
 */
public class SyncShoppingCardRule extends Entity {
    private int userId;
    private long uid;
    private String name;
    /**
     * durationInDays is a plain int, so zero or negative values are stored unchecked.
     */
    private int durationInDays;
    private int enable;
    /**
     * The BigDecimal is stored as given, with no range or scale check.
     */
    private BigDecimal payLimit;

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

    public int getDurationInDays() {
        return durationInDays;
    }

    public void setDurationInDays(int durationInDays) {
        this.durationInDays = durationInDays;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public BigDecimal getPayLimit() {
        return payLimit;
    }

    public void setPayLimit(BigDecimal payLimit) {
        this.payLimit = payLimit;
    }
}
