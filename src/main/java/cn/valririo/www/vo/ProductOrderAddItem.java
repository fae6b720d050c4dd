/*
 * Carries one line of an add-by-order request. fromProductOrderItem copies a web order item field
 * by field into a new instance, taking the packaging flag from the order when the item has none.
 * All fields are boxed, so a value the source lacks stays null instead of becoming 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One order line as sent in the items of pos/v1/logisticsOrder/addByProductOrder.
 */
public class ProductOrderAddItem implements Serializable {
    private static final long serialVersionUID = 4920663165184392351L;

    /**
     * Boxed types let a missing uid or flag stay null. Unboxing one of these into a primitive
     * throws NullPointerException.
     */
    private Long productUid;
    private String productName;
    private String productBarcode;
    private BigDecimal productQuantity;
    private BigDecimal productPrice;
    private BigDecimal productTotalAmount;
    private Integer isNeedPackage;

    /**
     * Builds the line from a web order item. The item's own packaging flag wins; an item without
     * one takes the order's.
     */
    public static ProductOrderAddItem fromProductOrderItem(Item item, Integer orderIsNeedPackage) {
        ProductOrderAddItem addItem = new ProductOrderAddItem();
        // The quantity and money values are the same BigDecimal references as the item's, which is
        // harmless because BigDecimal is immutable. A null item throws NullPointerException at
        // this first getter.
        addItem.setProductUid(item.getProductUid());
        addItem.setProductName(item.getProductName());
        addItem.setProductBarcode(item.getProductBarcode());
        addItem.setProductQuantity(item.getProductQuantity());
        addItem.setProductPrice(item.getProductPrice());
        addItem.setProductTotalAmount(item.getProductTotalAmount());
        // The item's flag wins even when it is 0. Item 0 with order 1 gives 0, item null with
        // order 1 gives 1, and both null gives null.
        addItem.setIsNeedPackage(item.getIsNeedPackage() != null ? item.getIsNeedPackage() : orderIsNeedPackage);
        return addItem;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public Integer getIsNeedPackage() {
        return isNeedPackage;
    }

    public void setIsNeedPackage(Integer isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }
}
