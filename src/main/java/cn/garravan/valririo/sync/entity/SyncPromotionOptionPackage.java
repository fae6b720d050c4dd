/*
 * Holds one option package as plain fields with a getter and setter each, and no logic. uid,
 * userId and packageOrder are primitives that read 0 until set, while optionQuantity and
 * packageName can be null.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * An option package of a promotion.
 */
public class SyncPromotionOptionPackage extends Entity {
    private long uid;
    private int userId;
    /**
     * optionQuantity is a BigDecimal that stays null until set. It is stored without any scale or
     * sign check.
     */
    private BigDecimal optionQuantity;
    private String packageName;
    /**
     * packageOrder is a plain int. Two packages can share a value, since nothing here checks.
     */
    private int packageOrder;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public BigDecimal getOptionQuantity() {
        return optionQuantity;
    }

    public void setOptionQuantity(BigDecimal optionQuantity) {
        this.optionQuantity = optionQuantity;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPackageOrder() {
        return packageOrder;
    }

    public void setPackageOrder(int packageOrder) {
        this.packageOrder = packageOrder;
    }
}
