/*
 * Holds one price record as plain fields with a getter and setter each, and no logic. price,
 * minQuantity and baseQuantity are BigDecimal and can be null. Every id and flag is a primitive,
 * so it reads 0 until set.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Price of a product for one customer or customer category. price is null when not set.
 */
public class SyncProductCustomerPrice extends Entity {
    /**
     * The record carries both an int id and a long uid. The two are independent, and setting one
     * does not touch the other.
     */
    private int id;
    private long uid;
    private int userId;
    private long productUid;
    /**
     * customerUserId, categoryUid and customerUid are primitives, so they can never be null. An
     * unset one reads 0, the same as an explicit 0, whereas price can show that it is unset by
     * being null.
     */
    private int customerUserId;
    private long categoryUid;
    private BigDecimal price;
    private long customerUid;
    /**
     * salable is an int that the setter stores as given.
     */
    private int salable;
    /**
     * minQuantity and baseQuantity stay null until set. Arithmetic on them, such as
     * minQuantity.compareTo(x), throws NullPointerException while they are null.
     */
    private BigDecimal minQuantity;
    private BigDecimal baseQuantity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(int customerUserId) {
        this.customerUserId = customerUserId;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public int getSalable() {
        return salable;
    }

    public void setSalable(int salable) {
        this.salable = salable;
    }

    public BigDecimal getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(BigDecimal minQuantity) {
        this.minQuantity = minQuantity;
    }

    public BigDecimal getBaseQuantity() {
        return baseQuantity;
    }

    public void setBaseQuantity(BigDecimal baseQuantity) {
        this.baseQuantity = baseQuantity;
    }
}
