/*
 * A stored-value deposit rule: its uid, its user id and the deposit amount.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Deposit rule for stored value.
 */
public class SyncCustomerDepositRule extends Entity {
    private long uid;
    /**
     * Unlike most entities here, userId is a long.
     */
    private long userId;
    /**
     * Null until set.
     */
    private BigDecimal depositAmount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public BigDecimal getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(BigDecimal depositAmount) {
        this.depositAmount = depositAmount;
    }
}
