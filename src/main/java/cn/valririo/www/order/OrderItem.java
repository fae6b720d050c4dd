/*
 * Represents one dish line on an order as a mutable serializable bean: product identity, several
 * prices and discounts, quantity, tax, promotion combo group data, attributes and production
 * status. Identity rests only on uid. equals and hashCode read nothing else, and clone returns a
 * shallow copy with the same uid, so a copy equals its source until its uid changes. No method
 * derives one amount from others. Most amounts start at BigDecimal.ZERO, but the attribute
 * subtotals and the combo group system and sell prices start null.
 */
package cn.valririo.www.order;

import cn.valririo.www.vo.SdkProductAttribute;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 	dish
 */
public class OrderItem implements Serializable, Cloneable {
    /**
     * Guards Java serialization compatibility; changing it makes streams written with the old
     * value fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3179160612483177775L;

    /**
     * id
     */
    private long Id;
    /**
     * dish order uid
     */
    private long uid;
    /**
     * user id
     */
    private int UserId;
    /**
     * order sequence
     */
    private long orderSeq;
    /**
     * dish uid
     */
    private long productUid;
    /**
     * 是否赠送
     */
    private boolean gift;
    /**
     * buy price
     */
    private BigDecimal BuyPrice = BigDecimal.ZERO;
    /**
     * sys price
     */
    private BigDecimal systemPrice = BigDecimal.ZERO;
    /**
     * sale price
     */
    private BigDecimal sellPrice = BigDecimal.ZERO;
    /**
     * client price
     */
    private BigDecimal customerPrice = BigDecimal.ZERO;
    /**
     * customer discount
     */
    private BigDecimal customerDiscount = BigDecimal.ZERO;
    /**
     * discount
     * manually reduced amount
     */
    private BigDecimal ManualDiscount = BigDecimal.ZERO;
    /**
     * promotion discount
     */
    private BigDecimal promotionDiscount = BigDecimal.ZERO;
    /**
     * promotional price
     */
    private BigDecimal PromotionalPrice = BigDecimal.ZERO;

    /**
     * coupon discount
     */
    private BigDecimal couponAmount = BigDecimal.ZERO;

    /**
     * 	member discount
     */
    private BigDecimal memberAmount = BigDecimal.ZERO;

    /**
     * 	purchase quantity
     */
    private BigDecimal Quantity = BigDecimal.ZERO;

    /**
     * Price without tax
     */
    private BigDecimal sellPriceWithoutTax = BigDecimal.ZERO;

    /**
     * 	tax amount
     */
    private BigDecimal taxFee = BigDecimal.ZERO;

    /**
     * 	unit name
     */
    private String unitName;

    /**
     * promotion group uid
     */
    private long promotionComboGroupUid;

    /**
     * promotion group quantity
     */
    private BigDecimal promotionComboGroupQuantity = BigDecimal.ZERO;

    /**
     * promotion group name
     */
    private String promotionComboGroupName;

    /**
     * combo amount
     */
    private BigDecimal comboAmount = BigDecimal.ZERO;
    /**
     * ticket discount
     */
    private BigDecimal ticketDiscount = BigDecimal.ZERO;

    /**
     * product batch uid
     */
    private long productBatchUid;

    /**
     * 	dish name
     */
    private String productName;

    /**
     * 	barcode
     */
    private String Barcode;

    /**
     * product code
     */
    private String productCode;

    /**
     * total profit
     */
    private BigDecimal totalProfit = BigDecimal.ZERO;

    /**
     * subtotal
     */
    private BigDecimal subTotal = BigDecimal.ZERO;

    /**
     * specification
     */
    private String specification;

    /**
     * order batch
     */
    private long orderBatchUid;

    /**
     * extra information
     */
    private ItemExtra extra;

    /**
     * product attributes
     */
    private List<SdkProductAttribute> attributes;

    /**
     * serial number
     */
    private String serialNo;

    /**
     * dish order production status
     */
    private DishProductionStatus dishesStatus;

    /**
     * creation time
     */
    private String createdDateTime;
    /**
     * modified time
     */
    private String modifiedDateTime;

    /**
     * discount details
     */
    private String discountDetails;

    /**
     * 	remarks
     */
    private String Remark;

    /**
     * package uid
     */
    private long packageUid;

    /**
     * Delegates to copyItem, so clone and copyItem give the same shallow copy. The declared
     * CloneNotSupportedException is not thrown here, because the class implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyItem();
    }

    /**
     * The id has only a setter here; equality and hashing ignore it and use uid instead.
     */
    public void setId(long id) {
        Id = id;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Changing uid changes the results of equals and hashCode. An item must not be re-keyed while
     * it sits in a HashSet or serves as a HashMap key, or lookups will miss it.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public long getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(long orderSeq) {
        this.orderSeq = orderSeq;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    /**
     * The gift flag is independent of every amount; setting it changes no price, discount or
     * subtotal here.
     */
    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public BigDecimal getBuyPrice() {
        return BuyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        BuyPrice = buyPrice;
    }

    public BigDecimal getSystemPrice() {
        return systemPrice;
    }

    public void setSystemPrice(BigDecimal systemPrice) {
        this.systemPrice = systemPrice;
    }

    /**
     * buyPrice, systemPrice, sellPrice, customerPrice and promotionalPrice are separate values;
     * none is derived from another within this class.
     */
    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getManualDiscount() {
        return ManualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        ManualDiscount = manualDiscount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    /**
     * Quantity is a BigDecimal starting at zero, so fractional amounts such as 0.5 can be stored;
     * nothing checks the sign.
     */
    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public BigDecimal getSellPriceWithoutTax() {
        return sellPriceWithoutTax;
    }

    public void setSellPriceWithoutTax(BigDecimal sellPriceWithoutTax) {
        this.sellPriceWithoutTax = sellPriceWithoutTax;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Reports 0, the field's default, until a combo group uid is set.
     */
    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    /**
     * Combo group quantity starts at zero, while the group's name and batch number start null.
     */
    public BigDecimal getPromotionComboGroupQuantity() {
        return promotionComboGroupQuantity;
    }

    public void setPromotionComboGroupQuantity(BigDecimal promotionComboGroupQuantity) {
        this.promotionComboGroupQuantity = promotionComboGroupQuantity;
    }

    public String getPromotionComboGroupName() {
        return promotionComboGroupName;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        this.promotionComboGroupName = promotionComboGroupName;
    }

    public BigDecimal getComboAmount() {
        return comboAmount;
    }

    public void setComboAmount(BigDecimal comboAmount) {
        this.comboAmount = comboAmount;
    }

    public BigDecimal getTicketDiscount() {
        return ticketDiscount;
    }

    public void setTicketDiscount(BigDecimal ticketDiscount) {
        this.ticketDiscount = ticketDiscount;
    }

    public long getProductBatchUid() {
        return productBatchUid;
    }

    public void setProductBatchUid(long productBatchUid) {
        this.productBatchUid = productBatchUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    /**
     * subTotal is stored as set; no method in this class computes it from price, quantity or
     * discounts.
     */
    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public long getOrderBatchUid() {
        return orderBatchUid;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    /**
     * Shared by reference between an item and its clones, like the attributes list.
     */
    public ItemExtra getExtra() {
        return extra;
    }

    public void setExtra(ItemExtra extra) {
        this.extra = extra;
    }

    /**
     * Returns the stored list itself. Copies made by clone share this same list, so adding an
     * attribute through a copy also changes the source item.
     */
    public List<SdkProductAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<SdkProductAttribute> attributes) {
        this.attributes = attributes;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Null until set; the Normal fallback of DishProductionStatus.getDishesStatus is not applied
     * to this field.
     */
    public DishProductionStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishProductionStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    /**
     * Creation and modification times are plain strings; nothing here parses them or updates
     * modifiedDateTime when a setter runs.
     */
    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getModifiedDateTime() {
        return modifiedDateTime;
    }

    public void setModifiedDateTime(String modifiedDateTime) {
        this.modifiedDateTime = modifiedDateTime;
    }

    /**
     * Discount details are held as one free-form string and never parsed in this class, so they
     * can disagree with the numeric discount fields.
     */
    public String getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(String discountDetails) {
        this.discountDetails = discountDetails;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public BigDecimal getPromotionalPrice() {
        return PromotionalPrice;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        PromotionalPrice = promotionalPrice;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public BigDecimal getMemberAmount() {
        return memberAmount;
    }

    public void setMemberAmount(BigDecimal memberAmount) {
        this.memberAmount = memberAmount;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null and for other types, so those return false; a subclass
        // instance with the same uid counts as equal.
        if (obj instanceof OrderItem) {
            OrderItem objItem = (OrderItem) obj;
            // Only uid is compared. Two items with different products or quantities but uid 42 are
            // equal, and any two items left at the default uid 0 are equal too.
            if (this.uid == objItem.getUid()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by XOR of its high and low halves, matching what
        // equals compares. For example, uid 4294967297 (high 1, low 1) gives 1 ^ 1 = 0, and uid 5
        // gives 5.
        return (int) (uid ^ (uid >>> 32));
    }

    /**
     * shallow copy of this item
     */
    public OrderItem copyItem() throws CloneNotSupportedException {
        // Object.clone copies every field value, so BigDecimal and String fields point at the same
        // immutable objects, while attributes and extra are shared references.
        return (OrderItem) super.clone();
    }

    /**
     * Declared among the methods but still an ordinary instance field; it starts false and is
     * carried into serialization and clones.
     */
    private boolean nullCodeProduct;

    public boolean isNullCodeProduct() {
        return nullCodeProduct;
    }

    public void setNullCodeProduct(boolean nullCodeProduct) {
        this.nullCodeProduct = nullCodeProduct;
    }

    /**
     * No zero default, unlike the other amounts: this and the discounted attribute subtotal stay
     * null until set.
     */
    private BigDecimal productAttributeSubtotal;

    public BigDecimal getProductAttributeSubtotal() {
        return productAttributeSubtotal;
    }

    public void setProductAttributeSubtotal(BigDecimal productAttributeSubtotal) {
        this.productAttributeSubtotal = productAttributeSubtotal;
    }

    private BigDecimal discountedProductAttributeSubtotal;

    public BigDecimal getDiscountedProductAttributeSubtotal() {
        return discountedProductAttributeSubtotal;
    }

    public void setDiscountedProductAttributeSubtotal(BigDecimal discountedProductAttributeSubtotal) {
        this.discountedProductAttributeSubtotal = discountedProductAttributeSubtotal;
    }

    /**
     * A string, unlike the long combo group uid; both start unset (null and 0), and nothing links
     * them.
     */
    private String promotionComboGroupBatchNo;

    public String getPromotionComboGroupBatchNo() {
        return promotionComboGroupBatchNo;
    }

    public void setPromotionComboGroupBatchNo(String promotionComboGroupBatchNo) {
        this.promotionComboGroupBatchNo = promotionComboGroupBatchNo;
    }

    /**
     * The combo group system and sell prices also start null, whereas promotionComboGroupQuantity
     * starts at zero.
     */
    private BigDecimal promotionComboGroupSystemPrice;

    public BigDecimal getPromotionComboGroupSystemPrice() {
        return promotionComboGroupSystemPrice;
    }

    public void setPromotionComboGroupSystemPrice(BigDecimal promotionComboGroupSystemPrice) {
        this.promotionComboGroupSystemPrice = promotionComboGroupSystemPrice;
    }

    private BigDecimal promotionComboGroupSellPrice;

    public BigDecimal getPromotionComboGroupSellPrice() {
        return promotionComboGroupSellPrice;
    }

    public void setPromotionComboGroupSellPrice(BigDecimal promotionComboGroupSellPrice) {
        this.promotionComboGroupSellPrice = promotionComboGroupSellPrice;
    }

    /**
     * Starts at 0 until set.
     */
    private long promotionComboGroupRuleUid;

    public long getPromotionComboGroupRuleUid() {
        return promotionComboGroupRuleUid;
    }

    public void setPromotionComboGroupRuleUid(long promotionComboGroupRuleUid) {
        this.promotionComboGroupRuleUid = promotionComboGroupRuleUid;
    }

    /**
     * Kept separate from the barcode; setting one does not change the other.
     */
    private String scanBarcode;

    public String getScanBarcode() {
        return scanBarcode;
    }

    public void setScanBarcode(String scanBarcode) {
        this.scanBarcode = scanBarcode;
    }

    /**
     * Stored independently of gift: a reason can be set on a non-gift item, and the flag can be
     * true while this is null.
     */
    private String giveReason;

    public String getGiveReason() {
        return giveReason;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    /**
     * Starts at 0 and is independent of uid; equals and hashCode ignore it.
     */
    private long kdsItemUid;

    public long getKdsItemUid() {
        return kdsItemUid;
    }

    public void setKdsItemUid(long kdsItemUid) {
        this.kdsItemUid = kdsItemUid;
    }
}
