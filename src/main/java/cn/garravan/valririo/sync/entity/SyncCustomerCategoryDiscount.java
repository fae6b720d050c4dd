/*
 * Links a customer category to a product category through a discount value. The product category
 * is named by productCategoryUserId together with productCategoryUid.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Discount of one customer category on one product category.
 */
public class SyncCustomerCategoryDiscount extends Entity {
    private int userId;
    private long uid;
    private long customerCategoryUid;
    /**
     * Kept apart from userId, so the product category's user id can differ from the row's own.
     */
    private int productCategoryUserId;
    private long productCategoryUid;
    /**
     * Stored as given, with no scale or range imposed here; it is null until set.
     */
    private BigDecimal discount;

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

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public int getProductCategoryUserId() {
        return productCategoryUserId;
    }

    public void setProductCategoryUserId(int productCategoryUserId) {
        this.productCategoryUserId = productCategoryUserId;
    }

    public long getProductCategoryUid() {
        return productCategoryUid;
    }

    public void setProductCategoryUid(long productCategoryUid) {
        this.productCategoryUid = productCategoryUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }
}
