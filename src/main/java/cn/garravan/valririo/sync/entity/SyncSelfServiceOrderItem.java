/*
 * Holds one line of an order as plain fields with a getter and setter each, and no logic. The line
 * ties to its order through orderNo. Quantities and prices are BigDecimal and may be null, while
 * the ids are primitives that read 0 until set.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * An item of a self-service order. The package setters keep the spelling the callers use.
 */
public class SyncSelfServiceOrderItem extends Entity {
    /**
     * id (int) and orderNo (String) are independent. Setting one does not fill the other.
     */
    private int id;
    /**
     * Nothing here checks orderNo against any order. A null or unmatched value is stored as given.
     */
    private String orderNo;
    private long productUid;
    private String productName;
    /**
     * productQuantity is a BigDecimal that stays null until set. It is carried without a sign or
     * scale check.
     */
    private BigDecimal productQuantity;
    private String comment;
    private String unit;
    /**
     * packeageNo, packageUid and packeageGroupUid are three separate primitive longs. Each reads 0
     * until set, so an unset value cannot be told apart from an explicit 0.
     */
    private long packeageNo;
    private long packageUid;
    /**
     * packeageCount is a BigDecimal, so it can be null, unlike the long package fields next to it.
     */
    private BigDecimal packeageCount;
    private long packeageGroupUid;
    /**
     * discountTypes is a single String, stored as given with no parsing. discountPrice is a
     * BigDecimal that stays null until set.
     */
    private String discountTypes;
    private BigDecimal discountPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getPackeageNo() {
        return packeageNo;
    }

    public void setPackeageNo(long packeageNo) {
        this.packeageNo = packeageNo;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public BigDecimal getPackeageCount() {
        return packeageCount;
    }

    public void setPackeageCount(BigDecimal packeageCount) {
        this.packeageCount = packeageCount;
    }

    public long getPackeageGroupUid() {
        return packeageGroupUid;
    }

    public void setPackeageGroupUid(long packeageGroupUid) {
        this.packeageGroupUid = packeageGroupUid;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }
}
