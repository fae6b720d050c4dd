/*
 * Models one ticket line in working form, holding product, promotion rule, prices, quantity,
 * attributes, guiders, discounts and many optional extras, and derives a few values from them.
 * getTagsAmount adds up the attribute values, parsed as decimals through toDecimal, and scales the
 * sum by quantity; covertQty2Time renders a time-sold quantity as hours and minutes from the
 * product's base unit. equals and hashCode both key on productUid and treat two lines as the same
 * when they sell one product the same way, so hash collections match lines regardless of uid and
 * quantity. clone gives a shallow copy.
 */
package cn.valririo.www.vo;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Cloneable is what lets the super.clone call in clone succeed for this class.
 */
public class SdkTicketItem implements Serializable, Cloneable {
    /**
     * Fixed stream identifier; changing it makes previously serialized items unreadable.
     */
    private static final long serialVersionUID = 945754985947560042L;

    /**
     * uid identifies the line but plays no part in equals or hashCode, so two lines with different
     * uids can still be equal.
     */
    private long uid;
    private SdkTicket sdkTicket;
    private List<SdkGuider> sdkGuiders;
    /**
     * sdkProduct may be null: productUid then yields 0 and covertQty2Time returns null.
     */
    private SdkProduct sdkProduct;
    private SdkPromotionRule sdkPromotionRule;
    private String name;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal customerPrice;
    /**
     * quantity feeds getTagsAmount, where null counts as zero, and covertQty2Time, where null
     * gives null; equals ignores it.
     */
    private BigDecimal quantity;
    /**
     * discount and sellPrice are both compared in equals through DecimalUtils.sameValue.
     */
    private BigDecimal discount;
    private BigDecimal customerDiscount;
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private int isCustomerDiscount;
    private String productAttribute1;
    private String productAttribute2;
    private int isCustomerPoint;
    /**
     * remarks take part in equals, so lines that differ only in remark text stay separate.
     */
    private String remarks;
    /**
     * sdkProductAttributes drives getTagsAmount and is compared in equals through
     * SdkProductAttribute.sameUids.
     */
    private List<SdkProductAttribute> sdkProductAttributes;
    /**
     * The boolean property is hasRefund, so its getter is named isHasRefund.
     */
    private boolean hasRefund;
    private List<String> discountTypes;
    /**
     * kitchenOrderItemUid and productOrderItemId are boxed Long and may be null, unlike the
     * primitive uid fields.
     */
    private Long kitchenOrderItemUid;
    private int disableMergeAndSplit;
    private List<SdkDiscountDetail> discountDetails;
    private long promotionPassProductUid;
    private String packageUid;
    private List<SdkSaleGuider> sdkSaleGuiders;
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    private Long productOrderItemId;
    private SdkTicketCycleProduct sdkTicketCycleProduct;
    private List<String> productSns;
    private ProductExtPrice productExtPrice;
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    /**
     * originalTicketItemUid is a primitive long, so an unset value reads 0.
     */
    private long originalTicketItemUid;
    private BigDecimal depositQuantity;
    private List<ProductBatchCost> batchCosts;
    private SdkProductPackageOption productPackageOption;
    private int isNewlyProduct;
    /**
     * discountedSellPrice and sellAmount are stored values; no method here computes them from
     * sellPrice, discount or quantity.
     */
    private BigDecimal discountedSellPrice;
    private BigDecimal sellAmount;
    private int cartId;
    private int caseProductDiningMode;
    private List<String> productTraceAbilityCodes;
    private int shelfLife;
    private String productionDate;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    /**
     * groupUId is part of equals while groupBatchUId is not, so lines from different batches of
     * the same group can still be equal.
     */
    private long groupUId;
    private long groupBatchUId;
    private TicketItemPackage ticketItemPackage;

    /**
     * Sets only uid; every other field keeps its default, null for objects and lists, 0 for
     * numbers, false for hasRefund, so getTagsAmount returns zero and covertQty2Time null until
     * product and quantity are set.
     */
    public SdkTicketItem(long uid) {
        this.uid = uid;
    }

    /**
     * Lists passed in, such as sdkGuiders, are stored by reference, and every field not listed,
     * including sdkProductAttributes and remarks, stays at its default.
     */
    public SdkTicketItem(long uid, SdkTicket sdkTicket, List<SdkGuider> sdkGuiders, SdkProduct sdkProduct, SdkPromotionRule sdkPromotionRule, String name, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal customerPrice, BigDecimal quantity, BigDecimal discount, BigDecimal customerDiscount, BigDecimal totalAmount, BigDecimal totalProfit, int isCustomerDiscount, String productAttribute1, String productAttribute2) {
        this.uid = uid;
        this.sdkTicket = sdkTicket;
        this.sdkGuiders = sdkGuiders;
        this.sdkProduct = sdkProduct;
        this.sdkPromotionRule = sdkPromotionRule;
        this.name = name;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.customerPrice = customerPrice;
        this.quantity = quantity;
        this.discount = discount;
        this.customerDiscount = customerDiscount;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.isCustomerDiscount = isCustomerDiscount;
        this.productAttribute1 = productAttribute1;
        this.productAttribute2 = productAttribute2;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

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

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public String getProductAttribute1() {
        return productAttribute1;
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public String getProductAttribute2() {
        return productAttribute2;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    public int getIsCustomerPoint() {
        return isCustomerPoint;
    }

    public void setIsCustomerPoint(int isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public boolean isHasRefund() {
        return hasRefund;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<String> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public Long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public void setKitchenOrderItemUid(Long kitchenOrderItemUid) {
        this.kitchenOrderItemUid = kitchenOrderItemUid;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public String getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public Long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(Long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public void setTicketItemNextConsumptionReminder(SdkNextConsumptionReminder ticketItemNextConsumptionReminder) {
        this.ticketItemNextConsumptionReminder = ticketItemNextConsumptionReminder;
    }

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    public SdkProductPackageOption getProductPackageOption() {
        return productPackageOption;
    }

    public void setProductPackageOption(SdkProductPackageOption productPackageOption) {
        this.productPackageOption = productPackageOption;
    }

    public int getIsNewlyProduct() {
        return isNewlyProduct;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public int getCartId() {
        return cartId;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public int getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    public void setCaseProductDiningMode(int caseProductDiningMode) {
        this.caseProductDiningMode = caseProductDiningMode;
    }

    public List<String> getProductTraceAbilityCodes() {
        return productTraceAbilityCodes;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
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

    /**
     * The attribute prices of the line: the sum of each attribute's value times the quantity.
     */
    public BigDecimal getTagsAmount() {
        // Starting from zero means a line with no attributes yields 0.
        BigDecimal sum = BigDecimal.ZERO;
        // A null attribute list is handled like an empty one.
        if (sdkProductAttributes != null) {
            for (SdkProductAttribute attribute : sdkProductAttributes) {
                // Each value passes through toDecimal, so blank or non-numeric text adds nothing:
                // values "2", "1.5" and "abc" sum to 3.5.
                sum = sum.add(toDecimal(attribute.getAttributeValue()));
            }
        }
        // Multiplies once after summing: with a sum of 3.5 and quantity 2 the result is 7.0, and a
        // null quantity gives 0.
        return sum.multiply(quantity == null ? BigDecimal.ZERO : quantity);
    }

    /**
     * For a product sold by time (base unit 分钟 or 小时) the quantity as hours and minutes, e.g.
     * 90 分钟 gives "1小时30分钟"; null for any other product.
     */
    public String covertQty2Time() {
        // Without a quantity or a product there is nothing to convert, so the method returns null.
        if (quantity == null || sdkProduct == null) {
            return null;
        }
        String unitName = sdkProduct.getBaseUnitName();
        int minutes;
        // Unit names are matched by exact string equality, so any other spelling or a null unit
        // falls through to null.
        if ("分钟".equals(unitName)) {
            // Minute quantities round half up to whole minutes: 2.5 becomes 3 and 2.4 becomes 2.
            minutes = quantity.setScale(0, RoundingMode.HALF_UP).intValue();
        } else if ("小时".equals(unitName)) {
            // Hour quantities convert to minutes before rounding: 1.5 hours becomes 90.0, which
            // rounds to 90.
            minutes = quantity.multiply(BigDecimal.valueOf(60)).setScale(0, RoundingMode.HALF_UP).intValue();
        } else {
            return null;
        }
        // Splits into whole hours and leftover minutes: 90 gives 1 and 30, and 120 gives 2 and 0.
        int hours = minutes / 60;
        int rest = minutes % 60;
        // Under one hour only minutes are shown, including a quantity of 0.4 minutes, which rounds
        // to 0 and gives "0分钟".
        if (hours == 0) {
            return rest + "分钟";
        }
        // Whole hours drop the minute part: 120 minutes gives "2小时", while 150 gives "2小时30分钟".
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }

    /**
     * Shallow copy; lists and referenced objects are shared with this item.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy keeps the same uid, product and prices, so it equals the original under equals;
        // the shared BigDecimal fields are immutable, unlike the shared lists. Callers still have
        // to handle CloneNotSupportedException because the signature declares it.
        return super.clone();
    }

    /**
     * Lines are equal when they sell the same product the same way: same product uid, sell price,
     * discount, remarks, combo group and attributes; only the quantity may differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null and accepts subclasses.
        if (!(o instanceof SdkTicketItem)) {
            return false;
        }
        SdkTicketItem other = (SdkTicketItem) o;
        // Product identity goes through productUid, so two lines without a product both count as
        // product 0 and can be equal on that part; remarks compare null-safely, so two null
        // remarks match but null and an empty string do not.
        return productUid() == other.productUid()
                && DecimalUtils.sameValue(sellPrice, other.sellPrice)
                && DecimalUtils.sameValue(discount, other.discount)
                && (remarks == null ? other.remarks == null : remarks.equals(other.remarks))
                && groupUId == other.groupUId
                && SdkProductAttribute.sameUids(sdkProductAttributes, other.sdkProductAttributes);
    }

    @Override
    public int hashCode() {
        // Hashes on the product uid alone, which equal lines always share, so equals and hashCode
        // agree; lines of one product with different prices share a hash but stay unequal, and
        // changing sdkProduct while a line sits in a hash set leaves it under the old hash.
        return Long.hashCode(productUid());
    }

    private long productUid() {
        // Returns 0 for a line without a product rather than throwing.
        return sdkProduct == null ? 0L : sdkProduct.getUid();
    }

    private static BigDecimal toDecimal(String value) {
        // Null, empty or whitespace-only text counts as zero.
        if (value == null || value.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            // The text is trimmed before parsing, so " 3.50 " gives 3.50, and BigDecimal also
            // accepts exponent forms such as "1E2".
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            // Text that BigDecimal cannot parse, such as "abc", becomes zero instead of failing
            // the whole sum.
            return BigDecimal.ZERO;
        }
    }
}
