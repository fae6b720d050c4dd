/*
 * Holds one line of an order as a mutable, serializable bean: product identity, price and quantity
 * figures, customer and promotion discount data, package grouping, a free-text comment and a list
 * of product attributes. Each field is reached only through its own getter and setter. Nothing is
 * checked, defaulted or derived here, so any arithmetic on the amounts happens in the code that
 * fills or reads the item.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkSocketOrderItem implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes items serialized under the
     * old value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 394076575295882633L;

    /**
     * Wrapper Long, so an item not yet given an id reads back as null, unlike the primitive long
     * uid fields below, which read 0 until set.
     */
    private Long id;
    private String productName;
    private String productBarcode;
    private Long productUid;
    /**
     * Price, quantity, discount, total amount and total profit are kept as text, not numbers; this
     * class never parses them, so a value such as "12.50" comes back exactly as stored and any
     * conversion or rounding falls to callers.
     */
    private String productPrice;
    private String productQuantity;
    private String productDiscount;
    private String productTotalAmount;
    private String productTotalProfit;
    /**
     * Boolean wrapper, so null, true and false are three distinct states; unboxing a null into a
     * boolean throws NullPointerException.
     */
    private Boolean isCustomerDiscount;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    /**
     * Primitive long, so an unset rule uid reads 0 and cannot be told apart from an explicit 0.
     */
    private long promotionRuleUid;
    private Boolean isCustomerPoint;
    private BigDecimal productBuyPrice;
    private String discountTypes;
    private BigDecimal eshopSellPrice;
    private BigDecimal productEShopSellPrice;
    private String packageNo;
    private long appliedCustomerPassProductUid;
    private String sceneMarketingRule;
    private String comment;
    private BigDecimal packageCount;
    private long packageComboGroupUid;
    private long packageUid;
    /**
     * The list reference is stored and returned as given, without a copy, so later changes a
     * caller makes to that list are seen through this item.
     */
    private List<SdkProductAttribute> sdkProductAttributes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(String productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(String productDiscount) {
        this.productDiscount = productDiscount;
    }

    public String getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(String productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public String getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(String productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    /**
     * Named getIsCustomerDiscount rather than isCustomerDiscount, so JavaBeans introspection sees
     * a property called isCustomerDiscount; renaming the pair changes the property name that any
     * bean-based mapper reads or writes.
     */
    public Boolean getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(Boolean isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    /**
     * Same getIs naming as above, giving the bean property isCustomerPoint.
     */
    public Boolean getIsCustomerPoint() {
        return isCustomerPoint;
    }

    public void setIsCustomerPoint(Boolean isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    /**
     * eshopSellPrice and productEShopSellPrice are two separate fields with their own accessors;
     * nothing here keeps them equal.
     */
    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public void setEshopSellPrice(BigDecimal eshopSellPrice) {
        this.eshopSellPrice = eshopSellPrice;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public long getAppliedCustomerPassProductUid() {
        return appliedCustomerPassProductUid;
    }

    public void setAppliedCustomerPassProductUid(long appliedCustomerPassProductUid) {
        this.appliedCustomerPassProductUid = appliedCustomerPassProductUid;
    }

    public String getSceneMarketingRule() {
        return sceneMarketingRule;
    }

    public void setSceneMarketingRule(String sceneMarketingRule) {
        this.sceneMarketingRule = sceneMarketingRule;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * packageCount is a BigDecimal while productQuantity is text, so callers handle the two
     * quantities differently.
     */
    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
    }

    public long getPackageComboGroupUid() {
        return packageComboGroupUid;
    }

    public void setPackageComboGroupUid(long packageComboGroupUid) {
        this.packageComboGroupUid = packageComboGroupUid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    /**
     * Returns the stored list itself, which is null if the setter was never called.
     */
    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }
}
