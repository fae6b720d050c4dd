/*
 * Extra settings for one cashier of a user, keyed by userId and cashierUid.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Extra cashier settings. The boxed fields are null when not set.
 */
public class SyncCashierExt extends Entity {
    private int userId;
    private long cashierUid;
    /**
     * Null means not set, and unboxing a null into an int throws NullPointerException.
     */
    private Integer lowestDiscount;
    private Long employeeRoleUid;
    /**
     * Null until set; no range or scale is imposed here.
     */
    private BigDecimal lowestDiscountPrice;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Integer getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(Integer lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public Long getEmployeeRoleUid() {
        return employeeRoleUid;
    }

    public void setEmployeeRoleUid(Long employeeRoleUid) {
        this.employeeRoleUid = employeeRoleUid;
    }

    public BigDecimal getLowestDiscountPrice() {
        return lowestDiscountPrice;
    }

    public void setLowestDiscountPrice(BigDecimal lowestDiscountPrice) {
        this.lowestDiscountPrice = lowestDiscountPrice;
    }
}
