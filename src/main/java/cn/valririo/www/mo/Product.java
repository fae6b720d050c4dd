/*
 * Models a cart line as a mutable set of fields plus a few derived values. Prices come from
 * sdkProduct, with a null product, price or quantity read as zero. getPriceAfterDiscount prefers
 * discountedSellPrice, and getSpecialPrice, isAllSameProduct and convert2CDProduct build on it.
 * Attribute totals parse each attribute's text value through toDecimal and scale the sum by
 * quantity. deepCopy duplicates a line through Java serialization and falls back to a shallow
 * clone with copied lists, while covertQty2Time renders time-unit quantities for printing.
 */
package cn.valririo.www.mo;

import cn.valririo.www.util.DecimalUtils;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.ai.AiFreshTwoResult;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One line of the cart: the product, its quantity and everything the sale attaches to it
 * (attributes, discounts, guiders, hang-order, combo and batch data, prices and amounts).
 */
public class Product implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * May be null: prices then read as zero, convert2CDProduct leaves uid, name and barcode unset,
     * and isAllSameProduct returns false.
     */
    private SdkProduct sdkProduct;
    /**
     * Null counts as zero in getOriginalAmount and the attribute totals, while covertQty2Time
     * returns null for it; for products sold by time it holds minutes or hours, according to
     * productUnitName.
     */
    private BigDecimal qty;
    private long uid;
    private String remarks;
    /**
     * Each attribute's value and original value are text; getTagsAmount and getOriginalTagsAmount
     * parse them and count blank or non-numeric values as zero.
     */
    private List<SdkProductAttribute> tags;
    private Integer flag;
    private String servingTime;
    private long hangItemUid;
    private long hangReceiptUid;
    /**
     * Starts at 0 rather than null, so two ungrouped lines compare equal in isAllSameProduct,
     * while a line whose group was set to null does not match one left at 0.
     */
    private Long groupUid = 0L;
    private Long groupBatchUId = 0L;
    private TicketItemPackage ticketItemPackage;
    private SdkNextConsumptionReminder nextConsumptionReminder;
    private List<SdkNextConsumptionReminder> nextConsumptionReminders;
    private long giftParentProductUid;
    private long giftProductUid;
    private String giftReason;
    /**
     * Passed to the customer display as it is; nothing here derives it from price and quantity.
     */
    private BigDecimal amount;
    private BigDecimal subTotal;
    /**
     * Compared through DecimalUtils.sameValue in isAllSameProduct, so lines with different manual
     * discounts never count as the same product.
     */
    private BigDecimal manualDiscount;
    private BigDecimal promotionDiscount;
    private long promotionUid;
    private List<DiscountType> discountTypes;
    private List<SdkDiscountDetail> discountDetails;
    /**
     * Null until it is set; until then getPriceAfterDiscount and the customer display fall back to
     * the sell price, and getSpecialPrice returns null.
     */
    private BigDecimal discountedSellPrice;
    private BigDecimal originalSellPrice;
    private BigDecimal sellAmount;
    private BigDecimal passProductAmount;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private ProductExtPrice productExtPrice;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    private List<SdkGuider> sdkGuiders;
    private long orderBatchUid;
    private Long batchAddUid;
    private int disableMergeAndSplit;
    private boolean scaleWeighing;
    private long batchId;
    private int mode;
    private int aiMarkType;
    private List<AiFreshTwoResult> aiFreshTwoResults;
    private String aiFreshRecommend;
    private List<String> aiMatchKeys;
    private long sellingUid;
    private KdsBakeResult bakeKds;
    /**
     * One entry per batch drawn from; deepCopy's fallback copies this list but shares its entries.
     */
    private List<ProductBatchQty> productBatches;
    private List<String> traceCodeList;
    private SdkProductPackageOption packageOption;
    private String productSn;
    private Integer enableSn;
    private Integer cartId;
    private Long order;
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    /**
     * Compared literally with the minute and hour unit names in covertQty2Time; any other name, or
     * null, means the plain quantity is printed.
     */
    private String productUnitName;
    private Long productUnitUid;
    private Integer adjustType;
    private ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems;
    private int isNoCode;
    private long promotionPassProductUid;
    private BigDecimal showMinPrice;
    private BigDecimal showMaxPrice;
    private BigDecimal showSellPrice;
    private String showBarcode;
    private boolean hasMore;
    private String pluCode;
    private int isCounting;
    private int hotKey;
    private boolean transfer;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public long getHangItemUid() {
        return hangItemUid;
    }

    public void setHangItemUid(long hangItemUid) {
        this.hangItemUid = hangItemUid;
    }

    public long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public void setHangReceiptUid(long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public Long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(Long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public SdkNextConsumptionReminder getNextConsumptionReminder() {
        return nextConsumptionReminder;
    }

    public void setNextConsumptionReminder(SdkNextConsumptionReminder nextConsumptionReminder) {
        this.nextConsumptionReminder = nextConsumptionReminder;
    }

    public List<SdkNextConsumptionReminder> getNextConsumptionReminders() {
        return nextConsumptionReminders;
    }

    public void setNextConsumptionReminders(List<SdkNextConsumptionReminder> nextConsumptionReminders) {
        this.nextConsumptionReminders = nextConsumptionReminders;
    }

    public long getGiftParentProductUid() {
        return giftParentProductUid;
    }

    public void setGiftParentProductUid(long giftParentProductUid) {
        this.giftParentProductUid = giftParentProductUid;
    }

    public long getGiftProductUid() {
        return giftProductUid;
    }

    public void setGiftProductUid(long giftProductUid) {
        this.giftProductUid = giftProductUid;
    }

    public String getGiftReason() {
        return giftReason;
    }

    public void setGiftReason(String giftReason) {
        this.giftReason = giftReason;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public BigDecimal getPassProductAmount() {
        return passProductAmount;
    }

    public void setPassProductAmount(BigDecimal passProductAmount) {
        this.passProductAmount = passProductAmount;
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

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public long getOrderBatchUid() {
        return orderBatchUid;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    public Long getBatchAddUid() {
        return batchAddUid;
    }

    public void setBatchAddUid(Long batchAddUid) {
        this.batchAddUid = batchAddUid;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public boolean isScaleWeighing() {
        return scaleWeighing;
    }

    public void setScaleWeighing(boolean scaleWeighing) {
        this.scaleWeighing = scaleWeighing;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getAiMarkType() {
        return aiMarkType;
    }

    public void setAiMarkType(int aiMarkType) {
        this.aiMarkType = aiMarkType;
    }

    public List<AiFreshTwoResult> getAiFreshTwoResults() {
        return aiFreshTwoResults;
    }

    public void setAiFreshTwoResults(List<AiFreshTwoResult> aiFreshTwoResults) {
        this.aiFreshTwoResults = aiFreshTwoResults;
    }

    public String getAiFreshRecommend() {
        return aiFreshRecommend;
    }

    public void setAiFreshRecommend(String aiFreshRecommend) {
        this.aiFreshRecommend = aiFreshRecommend;
    }

    public List<String> getAiMatchKeys() {
        return aiMatchKeys;
    }

    public void setAiMatchKeys(List<String> aiMatchKeys) {
        this.aiMatchKeys = aiMatchKeys;
    }

    public long getSellingUid() {
        return sellingUid;
    }

    public void setSellingUid(long sellingUid) {
        this.sellingUid = sellingUid;
    }

    public KdsBakeResult getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(KdsBakeResult bakeKds) {
        this.bakeKds = bakeKds;
    }

    public List<ProductBatchQty> getProductBatches() {
        return productBatches;
    }

    public void setProductBatches(List<ProductBatchQty> productBatches) {
        this.productBatches = productBatches;
    }

    public List<String> getTraceCodeList() {
        return traceCodeList;
    }

    public void setTraceCodeList(List<String> traceCodeList) {
        this.traceCodeList = traceCodeList;
    }

    public SdkProductPackageOption getPackageOption() {
        return packageOption;
    }

    public void setPackageOption(SdkProductPackageOption packageOption) {
        this.packageOption = packageOption;
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public Integer getEnableSn() {
        return enableSn;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    public Integer getCartId() {
        return cartId;
    }

    public void setCartId(Integer cartId) {
        this.cartId = cartId;
    }

    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public void setBatchStockItems(ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems) {
        this.batchStockItems = batchStockItems;
    }

    public int getIsNoCode() {
        return isNoCode;
    }

    public void setIsNoCode(int isNoCode) {
        this.isNoCode = isNoCode;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public BigDecimal getShowMinPrice() {
        return showMinPrice;
    }

    public void setShowMinPrice(BigDecimal showMinPrice) {
        this.showMinPrice = showMinPrice;
    }

    public BigDecimal getShowMaxPrice() {
        return showMaxPrice;
    }

    public void setShowMaxPrice(BigDecimal showMaxPrice) {
        this.showMaxPrice = showMaxPrice;
    }

    public BigDecimal getShowSellPrice() {
        return showSellPrice;
    }

    public void setShowSellPrice(BigDecimal showSellPrice) {
        this.showSellPrice = showSellPrice;
    }

    public String getShowBarcode() {
        return showBarcode;
    }

    public void setShowBarcode(String showBarcode) {
        this.showBarcode = showBarcode;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public int getIsCounting() {
        return isCounting;
    }

    public void setIsCounting(int isCounting) {
        this.isCounting = isCounting;
    }

    public int getHotKey() {
        return hotKey;
    }

    public void setHotKey(int hotKey) {
        this.hotKey = hotKey;
    }

    public boolean isTransfer() {
        return transfer;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    /**
     * The only constructor: a line starts with just a product and a quantity, and every other
     * field is null, zero or false, except groupUid and groupBatchUId, which start at 0.
     */
    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        this.sdkProduct = sdkProduct;
        this.qty = qty;
    }

    /**
     * Shared null-safe read of the sell price, used by the amount, discount and display methods: a
     * null product or a null price gives zero.
     */
    private static BigDecimal sellPriceOf(SdkProduct sdkProduct) {
        if (sdkProduct == null || sdkProduct.getSellPrice() == null) {
            return BigDecimal.ZERO;
        }
        return sdkProduct.getSellPrice();
    }

    private BigDecimal qtyOrZero() {
        return qty == null ? BigDecimal.ZERO : qty;
    }

    /**
     * Parses attribute text leniently: surrounding spaces are trimmed, so " 1.5 " gives 1.5, and
     * null, blank or unparsable text such as "abc" gives zero instead of throwing.
     */
    private static BigDecimal toDecimal(String value) {
        if (value == null || value.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * The sell price times the quantity, before any discount.
     */
    public BigDecimal getOriginalAmount() {
        // Example: sell price 12.50 and quantity 2 give 25.00; attribute prices and discounts are
        // not included.
        return sellPriceOf(sdkProduct).multiply(qtyOrZero());
    }

    /**
     * The unit price after discounts: the discounted sell price once the cart has set it,
     * otherwise the sell price.
     */
    public BigDecimal getPriceAfterDiscount() {
        // Both isAllSameProduct and the customer display go through this, so setting
        // discountedSellPrice changes what they compare and show.
        return discountedSellPrice != null ? discountedSellPrice : sellPriceOf(sdkProduct);
    }

    /**
     * The discounted unit price when it is below the sell price; null when the line sells at its
     * normal price.
     */
    public BigDecimal getSpecialPrice() {
        if (discountedSellPrice == null || sdkProduct == null || sdkProduct.getSellPrice() == null) {
            return null;
        }
        // Example: a sell price of 10 with a discounted price of 8 gives 8, while a discounted
        // price of 10 or 12 gives null, so only a real reduction counts.
        return discountedSellPrice.compareTo(sdkProduct.getSellPrice()) < 0 ? discountedSellPrice : null;
    }

    /**
     * The unit price of an outbound (stock out) line: the product's buy price, 0 when unknown.
     */
    public BigDecimal getOutboundPrice() {
        // A missing product or buy price gives zero, so an outbound line without a known cost
        // still totals.
        if (sdkProduct == null || sdkProduct.getBuyPrice() == null) {
            return BigDecimal.ZERO;
        }
        return sdkProduct.getBuyPrice();
    }

    /**
     * The attribute prices of the line: the sum of each attribute's value times the quantity.
     */
    public BigDecimal getTagsAmount() {
        BigDecimal sum = BigDecimal.ZERO;
        if (tags != null) {
            for (SdkProductAttribute tag : tags) {
                // Values are summed per unit first, and the sum is multiplied once by the
                // quantity: attributes "2" and "1.5" with quantity 3 give 10.5.
                sum = sum.add(toDecimal(tag.getAttributeValue()));
            }
        }
        return sum.multiply(qtyOrZero());
    }

    /**
     * Like getTagsAmount, with each attribute's original value.
     */
    public BigDecimal getOriginalTagsAmount() {
        BigDecimal sum = BigDecimal.ZERO;
        if (tags != null) {
            for (SdkProductAttribute tag : tags) {
                // Uses the original values, so the result minus getTagsAmount is the change made
                // to the attribute prices; with the same example numbers and unchanged values the
                // two are equal.
                sum = sum.add(toDecimal(tag.getOriginalAttributeValue()));
            }
        }
        return sum.multiply(qtyOrZero());
    }

    /**
     * For a product sold by time (unit 分钟 or 小时) the quantity as hours and minutes, e.g. 90
     * 分钟 gives "1小时30分钟"; null for any other product, whose quantity is printed as is.
     */
    public String covertQty2Time() {
        // Without a quantity or a unit there is nothing to convert, so the caller prints the
        // quantity as it is.
        if (qty == null || productUnitName == null) {
            return null;
        }
        int minutes;
        if ("分钟".equals(productUnitName)) {
            // Minutes are rounded half up to whole minutes, e.g. 45.5 gives 46.
            minutes = qty.setScale(0, RoundingMode.HALF_UP).intValue();
        } else if ("小时".equals(productUnitName)) {
            // Hours become minutes before rounding, e.g. 1.25 hours give 75 minutes and "1小时15分钟".
            minutes = qty.multiply(BigDecimal.valueOf(60)).setScale(0, RoundingMode.HALF_UP).intValue();
        } else {
            return null;
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        // Below an hour only minutes are printed: 30 gives "30分钟", and 0.4 minutes rounds to
        // "0分钟".
        if (hours == 0) {
            return rest + "分钟";
        }
        // Whole hours leave out the minute part, so 120 minutes give "2小时".
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }

    /**
     * True when the other line is the same product sold the same way: same product uid, price,
     * manual discount, remarks, attributes, combo group and gift reason; only the quantity may
     * differ.
     */
    public boolean isAllSameProduct(Product other) {
        // A missing product on either side never matches, not even when both lines lack one.
        if (other == null || sdkProduct == null || other.sdkProduct == null) {
            return false;
        }
        // Quantity, amount and every field not listed here are ignored; attributes are compared
        // through SdkProductAttribute.sameUids and prices through DecimalUtils.sameValue.
        return sdkProduct.getUid() == other.sdkProduct.getUid()
                && DecimalUtils.sameValue(getPriceAfterDiscount(), other.getPriceAfterDiscount())
                && DecimalUtils.sameValue(manualDiscount, other.manualDiscount)
                && Objects.equals(remarks, other.remarks)
                && Objects.equals(groupUid, other.groupUid)
                && Objects.equals(giftReason, other.giftReason)
                && SdkProductAttribute.sameUids(tags, other.tags);
    }

    /**
     * A copy that shares no object with this line (by serialization); if a field cannot be
     * serialized, a field-by-field copy with its own lists.
     */
    public Product deepCopy() {
        // Serializing writes the whole object graph, so sdkProduct, the attributes and nested
        // objects are duplicated too; any field whose runtime object is not Serializable makes
        // writeObject throw and sends control to the fallback.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            // The object read back is the copy written just above, so the cast matches.
            return (Product) in.readObject();
        } catch (Exception e) {
            try {
                // The clone shares every object field with this line; only the five lists below
                // get new list objects, and their elements are still shared.
                Product copy = (Product) super.clone();
                copy.tags = tags == null ? null : new ArrayList<>(tags);
                copy.sdkGuiders = sdkGuiders == null ? null : new ArrayList<>(sdkGuiders);
                copy.discountTypes = discountTypes == null ? null : new ArrayList<>(discountTypes);
                copy.discountDetails = discountDetails == null ? null : new ArrayList<>(discountDetails);
                copy.productBatches = productBatches == null ? null : new ArrayList<>(productBatches);
                return copy;
            } catch (CloneNotSupportedException cloneError) {
                throw new IllegalStateException(cloneError);
            }
        }
    }

    /**
     * The line as the customer display shows it.
     */
    public CDProduct convert2CDProduct() {
        // Fills only identity, quantity, prices, amount and remarks; attributes, discounts and
        // guiders do not reach the display object.
        CDProduct cdProduct = new CDProduct();
        if (sdkProduct != null) {
            cdProduct.setProductUid(sdkProduct.getUid());
            cdProduct.setName(sdkProduct.getName());
            cdProduct.setBarcode(sdkProduct.getBarcode());
        }
        cdProduct.setQty(qty);
        cdProduct.setSellPrice(sellPriceOf(sdkProduct));
        // Shows the discounted price, which equals the sell price while no discount is set.
        cdProduct.setDiscountedSellPrice(getPriceAfterDiscount());
        cdProduct.setAmount(amount);
        cdProduct.setRemarks(remarks);
        return cdProduct;
    }

    /**
     * A batch of the product and the quantity taken from it.
     */
    public static class ProductBatchQty implements Serializable {
        private static final long serialVersionUID = 1L;

        private SdkProductBatch productBatch;
        /**
         * The quantity taken from this batch; nothing here checks it against the line's own
         * quantity or the batch's stock.
         */
        private BigDecimal qty;

        public SdkProductBatch getProductBatch() {
            return productBatch;
        }

        public void setProductBatch(SdkProductBatch productBatch) {
            this.productBatch = productBatch;
        }

        public BigDecimal getQty() {
            return qty;
        }

        public void setQty(BigDecimal qty) {
            this.qty = qty;
        }
    }
}
