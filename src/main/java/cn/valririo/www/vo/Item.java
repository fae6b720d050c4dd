/*
 * A mutable bean for one order line with many price, discount, package and grouping values, plus
 * nested lists of ItemAttribute and ProductOrderItemTakeawaySubItem and one TicketItemPackage.
 * Nothing is computed here: every total, profit and discount is stored as set. Wrapper-typed
 * fields (Long, Boolean, Integer, BigDecimal, List) read null until set, while primitive long and
 * int fields read 0, so for those a missing uid and a zero uid look alike. Getters return the
 * stored object itself, so changing a returned list changes this line.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One line of a web / takeout order (cloud JSON and the takeoutorderItem table).
 */
public class Item implements Serializable {
    private static final long serialVersionUID = 7610112371750321977L;

    /**
     * Long rather than long, so a line without an id or order id reads null rather than 0.
     */
    private Long id;
    private Long orderId;
    private Long productUid;
    private String productName;
    private String productBarcode;
    /**
     * BigDecimal allows fractional quantities such as 0.5; productTotalAmount is not derived from
     * it, so quantity 2 at price 3.50 gives a total of 7.00 only if the caller sets it.
     */
    private BigDecimal productQuantity;
    private BigDecimal productPrice;
    /**
     * The accessors for this field are getEshopSellPrice and setEshopSellPrice, so bean
     * introspection names the property eshopSellPrice while the field itself is eShopSellPrice; it
     * is a separate value from productEShopSellPrice below.
     */
    private BigDecimal eShopSellPrice;
    private BigDecimal productBuyPrice;
    private BigDecimal productSellPrice;
    private BigDecimal productEShopSellPrice;
    /**
     * Boolean with accessors getIsCustomerDiscount and setIsCustomerDiscount, so its bean property
     * is isCustomerDiscount and it can be null as well as true or false.
     */
    private Boolean isCustomerDiscount;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    /**
     * Reads 0 on a new instance, which cannot be told apart from a real uid of 0.
     */
    private long promotionRuleUid;
    private Boolean customerPoint;
    private String comment;
    /**
     * boxNum and boxPrice are kept apart and no box total is computed, so 2 boxes at 0.50 come to
     * 1.00 only where a caller multiplies them.
     */
    private int boxNum;
    private BigDecimal boxPrice;
    private String unit;
    /**
     * These four amounts are independent stored values; none is recomputed when a price or the
     * quantity changes.
     */
    private BigDecimal manualDiscount;
    private BigDecimal productTotalProfit;
    private BigDecimal productTotalAmount;
    private BigDecimal productDiscount;
    /**
     * Several discount types held in one String; its format is not parsed here.
     */
    private String discountTypes;
    /**
     * The getter returns this same list, so adding to the returned list adds attributes to this
     * line.
     */
    private List<ItemAttribute> attributes;
    private String packageNo;
    private long appliedCustomerPassProductUid;
    /**
     * Integer, so it can be null as well as any int value; no range is checked.
     */
    private Integer isNeedPackage;
    /**
     * Held as raw text; this class does not parse the rule.
     */
    private String sceneMarketingRule;
    /**
     * A plain int whose values are neither defined nor checked in this class.
     */
    private int state;
    /**
     * The package fields are set separately and are never checked against each other or against
     * ticketItemPackage.
     */
    private long packageComboGroupUid;
    private BigDecimal packageCount;
    private long packageUid;
    private int cartId;
    /**
     * Like attributes, this list is returned as the stored reference, so edits made through the
     * getter act on this line.
     */
    private List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems;
    private long groupUId;
    private long groupBatchUId;
    /**
     * Null until set; a single nested object rather than a list.
     */
    private TicketItemPackage ticketItemPackage;

    public BigDecimal getEshopSellPrice() {
        return eShopSellPrice;
    }

    public void setEshopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    public Boolean getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(Boolean isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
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

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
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

    public Boolean getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(Boolean customerPoint) {
        this.customerPoint = customerPoint;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public BigDecimal getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(BigDecimal boxPrice) {
        this.boxPrice = boxPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ItemAttribute> attributes) {
        this.attributes = attributes;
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

    public Integer getIsNeedPackage() {
        return isNeedPackage;
    }

    public void setIsNeedPackage(Integer isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }

    public String getSceneMarketingRule() {
        return sceneMarketingRule;
    }

    public void setSceneMarketingRule(String sceneMarketingRule) {
        this.sceneMarketingRule = sceneMarketingRule;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getPackageComboGroupUid() {
        return packageComboGroupUid;
    }

    public void setPackageComboGroupUid(long packageComboGroupUid) {
        this.packageComboGroupUid = packageComboGroupUid;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public int getCartId() {
        return cartId;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public List<ProductOrderItemTakeawaySubItem> getOrderItemTakeawaySubItems() {
        return orderItemTakeawaySubItems;
    }

    public void setOrderItemTakeawaySubItems(List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems) {
        this.orderItemTakeawaySubItems = orderItemTakeawaySubItems;
    }

    public long getGroupUId() {
        return groupUId;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }
}
