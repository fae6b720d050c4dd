/*
 * Holds one sub item of a takeout order line as a mutable serializable bean, which carries
 * productOrderId and productOrderItemId. It stores several separate price fields plus quantity,
 * total, profit and manual discount. The class keeps them as given and computes none of them from
 * the others.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A sub item (e.g. a set-meal part) of a takeout order line; takeoutOrderItemTakeawaySubItem table.
 */
public class ProductOrderItemTakeawaySubItem implements Serializable {
    private static final long serialVersionUID = 6844949223627765933L;

    /**
     * Ids are boxed Long, so a sub item that was never stored, or whose parent ids were never set,
     * holds null. Unboxing such a value into long throws NullPointerException.
     */
    private Long id;
    private Long productOrderId;
    private Long productOrderItemId;
    private String productName;
    private Long productUid;
    private String productBarcode;
    private String comment;
    /**
     * This is kept apart from productEShopSellPrice; the class has no link between the two.
     */
    private BigDecimal eShopSellPrice;
    private BigDecimal productEShopSellPrice;
    private BigDecimal productBuyPrice;
    private BigDecimal productSellPrice;
    /**
     * productTotalAmount and productTotalProfit are stored as given, not derived from price times
     * quantity, so whoever sets quantity or prices must update them too.
     */
    private BigDecimal productTotalAmount;
    private BigDecimal productTotalProfit;
    private BigDecimal productQuantity;
    /**
     * This is null until set. Compare it and the other BigDecimal values with compareTo, since
     * equals treats 0 and 0.00 as different.
     */
    private BigDecimal manualDiscount;
    /**
     * This is a plain String; the class does not split or parse it.
     */
    private String discountTypes;

    /**
     * The lowercase e after get makes bean introspection report the property as eShopSellPrice,
     * matching the field. A getter named getEShopSellPrice would be reported as EShopSellPrice,
     * because a name whose first two letters are capitals is not decapitalized.
     */
    public BigDecimal geteShopSellPrice() {
        return eShopSellPrice;
    }

    public void seteShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(Long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public Long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(Long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }
}
