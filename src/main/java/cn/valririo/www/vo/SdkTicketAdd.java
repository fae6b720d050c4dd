/*
 * Carries one ticket as a serializable bean: header amounts, fees, int codes, ids and order
 * numbers, plus nested objects and lists for payments, card costs, guiders, discounts, stock flow
 * and the line items in items. Every field is read and written only through its paired getter and
 * setter, with no validation, defaulting or copying, so a list handed to a setter is the same
 * object its getter later returns. The one derived value is getReversedFlag, computed from
 * reversed on each call. Primitive fields start at 0 when never set, while BigDecimal, boxed and
 * object fields start as null.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.TicketDiscountDetailDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Implements Serializable, so every non-null field value, including each element of the lists,
 * must itself be serializable for Java serialization of a ticket to succeed; the compiler does not
 * check the field types for that.
 */
public class SdkTicketAdd implements Serializable {
    /**
     * Fixed stream identifier: instances serialized under one value cannot be read back after it
     * changes, while adding fields alone keeps older streams readable.
     */
    private static final long serialVersionUID = 1054575458726041100L;

    /**
     * Primitive long ids such as uid, cashierUid, customerUid, sellTicketUid and guiderUid read 0
     * when never set, so an unset id cannot be told apart from one explicitly set to 0.
     */
    private long uid;
    private String sn;
    private String datetime;
    /**
     * Money and point fields are BigDecimal and stay null until set, so code that adds them up has
     * to handle null rather than assume zero.
     */
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private BigDecimal discount;
    private BigDecimal rounding;
    /**
     * reversed holds a numeric code, not a boolean; getReversedFlag treats only the value 1 as
     * reversed.
     */
    private int reversed;
    /**
     * locked and refund are int codes with no derived accessor, read and written as raw numbers
     * and starting at 0.
     */
    private int locked;
    private int refund;
    private long cashierUid;
    private long customerUid;
    private String webOrderNo;
    private long sellTicketUid;
    /**
     * alreadyCalculatePointToMoney is an int code like reversed, defaulting to 0 when not set.
     */
    private int alreadyCalculatePointToMoney;
    private BigDecimal customerMoney;
    private BigDecimal customerPoint;
    private String remark;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    /**
     * peopleNum and spendOutStore are boxed Integer, so unlike the int fields they can be null;
     * unboxing a null getter result into an int throws NullPointerException.
     */
    private Integer peopleNum;
    private Integer spendOutStore;
    private TicketOnTable ticketOnTable;
    private BigDecimal moneyFromCustomerPoint;
    private BigDecimal shippingFee;
    private BigDecimal gratuity;
    private BigDecimal creditAmount;
    /**
     * isWholeTicketRefund is a nullable Integer kept apart from the int refund field; nothing in
     * this class keeps the two in step.
     */
    private Integer isWholeTicketRefund;
    private long guiderUid;
    /**
     * saleGuiderList sits beside the single guiderUid; both are stored independently and nothing
     * here reconciles them.
     */
    private List<SdkSaleGuider> saleGuiderList;
    private String externalOrderNo;
    private String localOrderNo;
    private WechatCouponFee wechatCouponFee;
    /**
     * Payment and cost lists are kept by reference: the setter stores the caller's list and the
     * getter hands back that same object, so edits made through either side are visible to both.
     */
    private List<SdkTicketPayment> sdkTicketpayments;
    private List<ShoppingCardCost> shoppingCardCostList;
    private List<Long> userTicketTagUidList;
    private BigDecimal extraCharge;
    private TicketStockFlowDto stockFlow;
    private List<PrepaidCardCost> prepaidCardCostList;
    /**
     * hangOrderTempUids holds boxed Long values, so null elements are possible and nothing here
     * filters them out.
     */
    private List<Long> hangOrderTempUids;
    private SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder;
    /**
     * uploadCount is never incremented by this class; callers change it only through
     * setUploadCount.
     */
    private int uploadCount;
    /**
     * pointExchangeRuleUserId is an int while pointExchangeRuleUid is a long; they are independent
     * fields, each defaulting to 0.
     */
    private int pointExchangeRuleUserId;
    private long pointExchangeRuleUid;
    private int pointExchangeQuantity;
    /**
     * The ticket-level discountDetails holds TicketDiscountDetailDto elements, a different element
     * type from the SdkDiscountDetail list kept on each SdkTicketAddItem.
     */
    private List<TicketDiscountDetailDto> discountDetails;
    private BigDecimal shippingFeeOrign;
    private BigDecimal ticketGaintPoint;
    private List<SubsidyAmount> subsidyAmoutList;
    /**
     * notNeedRewardPoint is a nullable Integer, so null and 0 are distinct states here.
     */
    private Integer notNeedRewardPoint;
    /**
     * isSelfCashiering is an int defaulting to 0, whereas selfServiceOrderId below is a Long
     * defaulting to null.
     */
    private int isSelfCashiering;
    private Long selfServiceOrderId;
    private CashCouponPaySummary cashCouponPaySummary;
    private BigDecimal packageFee;
    /**
     * items holds the ticket's lines as SdkTicketAddItem objects; it stays null until setItems is
     * called, so code iterating getItems must handle null.
     */
    private List<SdkTicketAddItem> items;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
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

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    /**
     * Returns the raw code; getReversedFlag gives the yes/no reading of the same field.
     */
    public int getReversed() {
        return reversed;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    public BigDecimal getCustomerMoney() {
        return customerMoney;
    }

    public void setCustomerMoney(BigDecimal customerMoney) {
        this.customerMoney = customerMoney;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    /**
     * May return null, since the field is a boxed Integer that is never given a default.
     */
    public Integer getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public Integer getSpendOutStore() {
        return spendOutStore;
    }

    public void setSpendOutStore(Integer spendOutStore) {
        this.spendOutStore = spendOutStore;
    }

    public TicketOnTable getTicketOnTable() {
        return ticketOnTable;
    }

    public void setTicketOnTable(TicketOnTable ticketOnTable) {
        this.ticketOnTable = ticketOnTable;
    }

    public BigDecimal getMoneyFromCustomerPoint() {
        return moneyFromCustomerPoint;
    }

    public void setMoneyFromCustomerPoint(BigDecimal moneyFromCustomerPoint) {
        this.moneyFromCustomerPoint = moneyFromCustomerPoint;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public Integer getIsWholeTicketRefund() {
        return isWholeTicketRefund;
    }

    public void setIsWholeTicketRefund(Integer isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public WechatCouponFee getWechatCouponFee() {
        return wechatCouponFee;
    }

    public void setWechatCouponFee(WechatCouponFee wechatCouponFee) {
        this.wechatCouponFee = wechatCouponFee;
    }

    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public List<ShoppingCardCost> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }

    public List<Long> getUserTicketTagUidList() {
        return userTicketTagUidList;
    }

    public void setUserTicketTagUidList(List<Long> userTicketTagUidList) {
        this.userTicketTagUidList = userTicketTagUidList;
    }

    public BigDecimal getExtraCharge() {
        return extraCharge;
    }

    public void setExtraCharge(BigDecimal extraCharge) {
        this.extraCharge = extraCharge;
    }

    public TicketStockFlowDto getStockFlow() {
        return stockFlow;
    }

    public void setStockFlow(TicketStockFlowDto stockFlow) {
        this.stockFlow = stockFlow;
    }

    public List<PrepaidCardCost> getPrepaidCardCostList() {
        return prepaidCardCostList;
    }

    public void setPrepaidCardCostList(List<PrepaidCardCost> prepaidCardCostList) {
        this.prepaidCardCostList = prepaidCardCostList;
    }

    public List<Long> getHangOrderTempUids() {
        return hangOrderTempUids;
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public SdkTicketNextConsumptionReminder getSdkTicketNextConsumptionReminder() {
        return sdkTicketNextConsumptionReminder;
    }

    public void setSdkTicketNextConsumptionReminder(SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder) {
        this.sdkTicketNextConsumptionReminder = sdkTicketNextConsumptionReminder;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public int getPointExchangeRuleUserId() {
        return pointExchangeRuleUserId;
    }

    public void setPointExchangeRuleUserId(int pointExchangeRuleUserId) {
        this.pointExchangeRuleUserId = pointExchangeRuleUserId;
    }

    public long getPointExchangeRuleUid() {
        return pointExchangeRuleUid;
    }

    public void setPointExchangeRuleUid(long pointExchangeRuleUid) {
        this.pointExchangeRuleUid = pointExchangeRuleUid;
    }

    public int getPointExchangeQuantity() {
        return pointExchangeQuantity;
    }

    public void setPointExchangeQuantity(int pointExchangeQuantity) {
        this.pointExchangeQuantity = pointExchangeQuantity;
    }

    public List<TicketDiscountDetailDto> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public BigDecimal getShippingFeeOrign() {
        return shippingFeeOrign;
    }

    public void setShippingFeeOrign(BigDecimal shippingFeeOrign) {
        this.shippingFeeOrign = shippingFeeOrign;
    }

    public BigDecimal getTicketGaintPoint() {
        return ticketGaintPoint;
    }

    public void setTicketGaintPoint(BigDecimal ticketGaintPoint) {
        this.ticketGaintPoint = ticketGaintPoint;
    }

    public List<SubsidyAmount> getSubsidyAmoutList() {
        return subsidyAmoutList;
    }

    public void setSubsidyAmoutList(List<SubsidyAmount> subsidyAmoutList) {
        this.subsidyAmoutList = subsidyAmoutList;
    }

    public Integer getNotNeedRewardPoint() {
        return notNeedRewardPoint;
    }

    public void setNotNeedRewardPoint(Integer notNeedRewardPoint) {
        this.notNeedRewardPoint = notNeedRewardPoint;
    }

    public int getIsSelfCashiering() {
        return isSelfCashiering;
    }

    public void setIsSelfCashiering(int isSelfCashiering) {
        this.isSelfCashiering = isSelfCashiering;
    }

    public Long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    /**
     * True for a reversed ticket (reversed == 1); an uploaded reversed ticket goes to sent state 5.
     */
    public boolean getReversedFlag() {
        // Any value other than exactly 1, such as 0, 2 or -1, yields false, so a nonzero code does
        // not by itself count as reversed.
        return reversed == 1;
    }

    /**
     * Returns the stored list itself, so adding or removing lines through the result changes this
     * ticket.
     */
    public List<SdkTicketAddItem> getItems() {
        return items;
    }

    /**
     * Stores the list without copying; passing null clears the lines.
     */
    public void setItems(List<SdkTicketAddItem> items) {
        this.items = items;
    }
}
