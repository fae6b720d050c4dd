/*
 * Describes one line of a ticket being added: product and rule ids, prices, quantity, totals,
 * attributes, guiders, discounts, reminders, batch costs and traceability codes, held in a
 * serializable bean. Instances go into the items list of SdkTicketAdd, and every field moves only
 * through a plain getter and setter, with no validation or copying. Many fields mirror ones on
 * SdkTicketItem by name and type, but several differ in name, type or shape, so copying between
 * the two cannot rely purely on matching property names.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so non-null nested values such as the pass product cost, attribute list, reminders
 * and batch costs must themselves be serializable for a line to serialize.
 */
public class SdkTicketAddItem implements Serializable {
    /**
     * Fixed stream identifier; changing it makes previously serialized lines unreadable.
     */
    private static final long serialVersionUID = 821917858201645399L;

    /**
     * productUid and promotionRuleUid are raw long ids defaulting to 0, whereas SdkTicketItem
     * holds the SdkProduct and SdkPromotionRule objects themselves.
     */
    private long productUid;
    private long promotionRuleUid;
    private String name;
    /**
     * Prices start null and are independent of each other; nothing in this class derives
     * totalAmount or totalProfit from them.
     */
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal customerPrice;
    private BigDecimal customerDiscount;
    private BigDecimal discount;
    /**
     * isCustomerDiscount is an int code stored beside the customerDiscount amount; this class does
     * not keep the two consistent.
     */
    private int isCustomerDiscount;
    private String productAttribute1;
    private String productAttribute2;
    /**
     * quantity is a BigDecimal, so fractional quantities such as 1.5 can be held.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    /**
     * The property name here is sdkcustomerPassProductCost, with a lowercase c, which differs from
     * sdkCustomerPassProductCost on SdkTicketItem.
     */
    private SdkCustomerPassProductCost sdkcustomerPassProductCost;
    private List<SdkTicketAddItemAttribute> ticketItemAttributes;
    /**
     * guiderUidList is an array of boxed Long: its elements may be null, and the getter returns
     * the array itself, so writes to its elements change this line.
     */
    private Long[] guiderUidList;
    /**
     * packageUid is a String, unlike the long uid fields around it.
     */
    private String packageUid;
    private List<SdkSaleGuider> sdkSaleGuiders;
    private List<SdkDiscountDetail> discountDetails;
    private long promotionPassProductUid;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList or a
     * subclass of it.
     */
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    private TicketItemRemark remark;
    /**
     * A single reminder and a list of reminders are both kept; they are stored separately and
     * neither is derived from the other.
     */
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;
    /**
     * productOrderItemId is a primitive long here, defaulting to 0, whereas SdkTicketItem keeps a
     * nullable Long.
     */
    private long productOrderItemId;
    private SdkTicketCycleProduct sdkTicketCycleProduct;
    private List<String> productSns;
    private List<ProductBatchCost> batchCosts;
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    private int isNewlyProduct;
    /**
     * sellAmount is stored as given and is not computed from sellPrice and quantity, nor kept in
     * line with totalAmount.
     */
    private BigDecimal sellAmount;
    /**
     * diningMode is an int defaulting to 0; SdkTicketItem names its int dining field
     * caseProductDiningMode.
     */
    private int diningMode;
    private List<String> productTraceAbilityCodes;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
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

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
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

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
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

    public SdkCustomerPassProductCost getSdkcustomerPassProductCost() {
        return sdkcustomerPassProductCost;
    }

    public void setSdkcustomerPassProductCost(SdkCustomerPassProductCost sdkcustomerPassProductCost) {
        this.sdkcustomerPassProductCost = sdkcustomerPassProductCost;
    }

    public List<SdkTicketAddItemAttribute> getTicketItemAttributes() {
        return ticketItemAttributes;
    }

    public void setTicketItemAttributes(List<SdkTicketAddItemAttribute> ticketItemAttributes) {
        this.ticketItemAttributes = ticketItemAttributes;
    }

    /**
     * Returns the array reference, not a copy.
     */
    public Long[] getGuiderUidList() {
        return guiderUidList;
    }

    public void setGuiderUidList(Long[] guiderUidList) {
        this.guiderUidList = guiderUidList;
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

    /**
     * The return type is ArrayList, so callers can rely on ArrayList methods without casting.
     */
    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public TicketItemRemark getRemark() {
        return remark;
    }

    public void setRemark(TicketItemRemark remark) {
        this.remark = remark;
    }

    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public void setTicketItemNextConsumptionReminder(SdkNextConsumptionReminder ticketItemNextConsumptionReminder) {
        this.ticketItemNextConsumptionReminder = ticketItemNextConsumptionReminder;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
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

    public List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    public int getIsNewlyProduct() {
        return isNewlyProduct;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public int getDiningMode() {
        return diningMode;
    }

    public void setDiningMode(int diningMode) {
        this.diningMode = diningMode;
    }

    public List<String> getProductTraceAbilityCodes() {
        return productTraceAbilityCodes;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }
}
