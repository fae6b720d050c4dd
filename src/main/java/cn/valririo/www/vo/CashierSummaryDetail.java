/*
 * Carries one cashier's summary for a date range as a Serializable value object. It holds scalar
 * counts and money totals, plus lists of nested per-discount, per-recharge-method,
 * per-payment-method and appointment summaries. Every field is read and written through plain
 * getters and setters with no validation, copying or computation, so the code that fills it
 * decides each value and whether the values agree. The nested static classes are the list elements
 * and can be created without any outer instance. Reference fields start as null, except the zero
 * counters in DailyPaymethodSummary, and the single primitive field starts at 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CashierSummaryDetail implements Serializable {
    /**
     * Fixed stream identifier for Java serialization: serialized instances read back only while
     * this value stays the same, and changing it makes older serialized forms fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7047578891237986750L;

    /**
     * Range bounds are kept as strings exactly as set; nothing here parses them or checks that
     * startDate comes before endDate.
     */
    private String startDate;
    private String endDate;
    /**
     * Boxed, so null means no cashier was set; cashierName is stored separately and is not looked
     * up from this id.
     */
    private Long cashierUid;
    private String cashierName;
    /**
     * Ticket and people counts are boxed Integers, so an unset count reads as null rather than 0,
     * and arithmetic on it needs a null check first.
     */
    private Integer outStoreTicketCount;
    private Integer inStoreTicketCount;
    private BigDecimal inStoreSpendTotalAmount;
    private Integer inStorePeopleCount;
    /**
     * Stored as given: no method here derives it from inStoreSpendTotalAmount and
     * inStorePeopleCount. For example, setting a total of 300 and 4 people still leaves this null
     * until 75 is set explicitly.
     */
    private BigDecimal inStoreAverageSpend;
    /**
     * Quantity is a BigDecimal, unlike the Integer ticket counts, so it can hold fractional
     * amounts.
     */
    private BigDecimal totalQuantity;
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    /**
     * Per-channel totals are independent fields; nothing here sums them into totalAmount or checks
     * that they add up to it.
     */
    private BigDecimal totalAmountCash;
    private BigDecimal totalAmountCard;
    private BigDecimal totalAmountSavingCard;
    private BigDecimal totalAmountWebOrder;
    private BigDecimal totalAmountPassProduct;
    /**
     * Lists are stored by reference without copying, so changes the caller makes to a list after
     * setting it show through this object.
     */
    private List<CustomPaymethodTotalAmount> customPaymethodTotalAmounts;
    /**
     * Its elements are DailyPaymethodSummary entries, whose counters start at zero, unlike the
     * top-level totals, which start as null.
     */
    private List<DailyPaymethodSummary> paymethodSummary;
    private BigDecimal refundTotalAmount;
    /**
     * Counts and amounts come in pairs here and below (reverse, sell, sell return, web order).
     * Each half of a pair is set independently, so a count can be non-null while its amount is
     * still null.
     */
    private Integer reverseTimes;
    private BigDecimal reverseTotalAmount;
    private Integer sellTicketQuantity;
    private BigDecimal sellTicketTotalAmount;
    private Integer sellReturnTicketQuantity;
    private BigDecimal sellReturnTicketTotalAmount;
    private Integer webOrderTicketQuqntity;
    private BigDecimal webOrderTicketTotalAmount;
    private BigDecimal totalRechargeMoney;
    private BigDecimal totalGiftMoney;
    private Integer rechargeGiftCustomerBalanceTimes;
    private BigDecimal buyPassProductTotalAmount;
    private Integer buyPassProductTimes; //计次商品购买的次数
    private Integer delPassProductTimes;
    /**
     * Shopping-card recharge and gift money are kept apart from totalRechargeMoney and
     * totalGiftMoney; nothing here combines them.
     */
    private BigDecimal totalRechargeShoppingCardMoney;
    private BigDecimal totalGiftShoppingCardMoney;
    private Integer rechargeShoppongCardTimes;
    private List<DiscountSummary> discountSummaryList;
    /**
     * Declared without private, so code in the same package can read or replace it directly as
     * well as through its getter and setter.
     */
    List<RechargeAmount> rechargeAmountList;

    private List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList;
    /**
     * Uses the same element type as the income list above; only the list an entry is placed in
     * separates income entries from refund entries.
     */
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList;
    private List<AppointmentTicketPaymentSummary> appointmentTicketPaymentSummary;

    /**
     * Accessors here and below return and store the field itself, with no null handling or
     * defaulting, so an unset total comes back as null.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public Integer getOutStoreTicketCount() {
        return outStoreTicketCount;
    }

    public void setOutStoreTicketCount(Integer outStoreTicketCount) {
        this.outStoreTicketCount = outStoreTicketCount;
    }

    public Integer getInStoreTicketCount() {
        return inStoreTicketCount;
    }

    public void setInStoreTicketCount(Integer inStoreTicketCount) {
        this.inStoreTicketCount = inStoreTicketCount;
    }

    public BigDecimal getInStoreSpendTotalAmount() {
        return inStoreSpendTotalAmount;
    }

    public void setInStoreSpendTotalAmount(BigDecimal inStoreSpendTotalAmount) {
        this.inStoreSpendTotalAmount = inStoreSpendTotalAmount;
    }

    public Integer getInStorePeopleCount() {
        return inStorePeopleCount;
    }

    public void setInStorePeopleCount(Integer inStorePeopleCount) {
        this.inStorePeopleCount = inStorePeopleCount;
    }

    public BigDecimal getInStoreAverageSpend() {
        return inStoreAverageSpend;
    }

    public void setInStoreAverageSpend(BigDecimal inStoreAverageSpend) {
        this.inStoreAverageSpend = inStoreAverageSpend;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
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

    public BigDecimal getTotalAmountCash() {
        return totalAmountCash;
    }

    public void setTotalAmountCash(BigDecimal totalAmountCash) {
        this.totalAmountCash = totalAmountCash;
    }

    public BigDecimal getTotalAmountCard() {
        return totalAmountCard;
    }

    public void setTotalAmountCard(BigDecimal totalAmountCard) {
        this.totalAmountCard = totalAmountCard;
    }

    public BigDecimal getTotalAmountSavingCard() {
        return totalAmountSavingCard;
    }

    public void setTotalAmountSavingCard(BigDecimal totalAmountSavingCard) {
        this.totalAmountSavingCard = totalAmountSavingCard;
    }

    public BigDecimal getTotalAmountWebOrder() {
        return totalAmountWebOrder;
    }

    public void setTotalAmountWebOrder(BigDecimal totalAmountWebOrder) {
        this.totalAmountWebOrder = totalAmountWebOrder;
    }

    public BigDecimal getTotalAmountPassProduct() {
        return totalAmountPassProduct;
    }

    public void setTotalAmountPassProduct(BigDecimal totalAmountPassProduct) {
        this.totalAmountPassProduct = totalAmountPassProduct;
    }

    public List<CustomPaymethodTotalAmount> getCustomPaymethodTotalAmounts() {
        return customPaymethodTotalAmounts;
    }

    public void setCustomPaymethodTotalAmounts(List<CustomPaymethodTotalAmount> customPaymethodTotalAmounts) {
        this.customPaymethodTotalAmounts = customPaymethodTotalAmounts;
    }

    public List<DailyPaymethodSummary> getPaymethodSummary() {
        return paymethodSummary;
    }

    public void setPaymethodSummary(List<DailyPaymethodSummary> paymethodSummary) {
        this.paymethodSummary = paymethodSummary;
    }

    public BigDecimal getRefundTotalAmount() {
        return refundTotalAmount;
    }

    public void setRefundTotalAmount(BigDecimal refundTotalAmount) {
        this.refundTotalAmount = refundTotalAmount;
    }

    public Integer getReverseTimes() {
        return reverseTimes;
    }

    public void setReverseTimes(Integer reverseTimes) {
        this.reverseTimes = reverseTimes;
    }

    public BigDecimal getReverseTotalAmount() {
        return reverseTotalAmount;
    }

    public void setReverseTotalAmount(BigDecimal reverseTotalAmount) {
        this.reverseTotalAmount = reverseTotalAmount;
    }

    public Integer getSellTicketQuantity() {
        return sellTicketQuantity;
    }

    public void setSellTicketQuantity(Integer sellTicketQuantity) {
        this.sellTicketQuantity = sellTicketQuantity;
    }

    public BigDecimal getSellTicketTotalAmount() {
        return sellTicketTotalAmount;
    }

    public void setSellTicketTotalAmount(BigDecimal sellTicketTotalAmount) {
        this.sellTicketTotalAmount = sellTicketTotalAmount;
    }

    public Integer getSellReturnTicketQuantity() {
        return sellReturnTicketQuantity;
    }

    public void setSellReturnTicketQuantity(Integer sellReturnTicketQuantity) {
        this.sellReturnTicketQuantity = sellReturnTicketQuantity;
    }

    public BigDecimal getSellReturnTicketTotalAmount() {
        return sellReturnTicketTotalAmount;
    }

    public void setSellReturnTicketTotalAmount(BigDecimal sellReturnTicketTotalAmount) {
        this.sellReturnTicketTotalAmount = sellReturnTicketTotalAmount;
    }

    public Integer getWebOrderTicketQuqntity() {
        return webOrderTicketQuqntity;
    }

    public void setWebOrderTicketQuqntity(Integer webOrderTicketQuqntity) {
        this.webOrderTicketQuqntity = webOrderTicketQuqntity;
    }

    public BigDecimal getWebOrderTicketTotalAmount() {
        return webOrderTicketTotalAmount;
    }

    public void setWebOrderTicketTotalAmount(BigDecimal webOrderTicketTotalAmount) {
        this.webOrderTicketTotalAmount = webOrderTicketTotalAmount;
    }

    /**
     * Returns the list held in the field, not a copy, so a caller adding entries changes this
     * summary.
     */
    public List<RechargeAmount> getRechargeAmountList() {
        return rechargeAmountList;
    }

    public void setRechargeAmountList(List<RechargeAmount> rechargeAmountList) {
        this.rechargeAmountList = rechargeAmountList;
    }

    public BigDecimal getTotalRechargeMoney() {
        return totalRechargeMoney;
    }

    public void setTotalRechargeMoney(BigDecimal totalRechargeMoney) {
        this.totalRechargeMoney = totalRechargeMoney;
    }

    public BigDecimal getTotalGiftMoney() {
        return totalGiftMoney;
    }

    public void setTotalGiftMoney(BigDecimal totalGiftMoney) {
        this.totalGiftMoney = totalGiftMoney;
    }

    public Integer getRechargeGiftCustomerBalanceTimes() {
        return rechargeGiftCustomerBalanceTimes;
    }

    public void setRechargeGiftCustomerBalanceTimes(Integer rechargeGiftCustomerBalanceTimes) {
        this.rechargeGiftCustomerBalanceTimes = rechargeGiftCustomerBalanceTimes;
    }

    public BigDecimal getBuyPassProductTotalAmount() {
        return buyPassProductTotalAmount;
    }

    public void setBuyPassProductTotalAmount(BigDecimal buyPassProductTotalAmount) {
        this.buyPassProductTotalAmount = buyPassProductTotalAmount;
    }

    public Integer getBuyPassProductTimes() {
        return buyPassProductTimes;
    }

    public void setBuyPassProductTimes(Integer buyPassProductTimes) {
        this.buyPassProductTimes = buyPassProductTimes;
    }

    public Integer getDelPassProductTimes() {
        return delPassProductTimes;
    }

    public void setDelPassProductTimes(Integer delPassProductTimes) {
        this.delPassProductTimes = delPassProductTimes;
    }

    public BigDecimal getTotalRechargeShoppingCardMoney() {
        return totalRechargeShoppingCardMoney;
    }

    public void setTotalRechargeShoppingCardMoney(BigDecimal totalRechargeShoppingCardMoney) {
        this.totalRechargeShoppingCardMoney = totalRechargeShoppingCardMoney;
    }

    public BigDecimal getTotalGiftShoppingCardMoney() {
        return totalGiftShoppingCardMoney;
    }

    public void setTotalGiftShoppingCardMoney(BigDecimal totalGiftShoppingCardMoney) {
        this.totalGiftShoppingCardMoney = totalGiftShoppingCardMoney;
    }

    public Integer getRechargeShoppongCardTimes() {
        return rechargeShoppongCardTimes;
    }

    public void setRechargeShoppongCardTimes(Integer rechargeShoppongCardTimes) {
        this.rechargeShoppongCardTimes = rechargeShoppongCardTimes;
    }

    public List<DiscountSummary> getDiscountSummaryList() {
        return discountSummaryList;
    }

    public void setDiscountSummaryList(List<DiscountSummary> discountSummaryList) {
        this.discountSummaryList = discountSummaryList;
    }

    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayIncomeSummaryList() {
        return appointmentPrepayIncomeSummaryList;
    }

    public void setAppointmentPrepayIncomeSummaryList(List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList) {
        this.appointmentPrepayIncomeSummaryList = appointmentPrepayIncomeSummaryList;
    }

    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayRefundSummaryList() {
        return appointmentPrepayRefundSummaryList;
    }

    public void setAppointmentPrepayRefundSummaryList(List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList) {
        this.appointmentPrepayRefundSummaryList = appointmentPrepayRefundSummaryList;
    }

    public List<AppointmentTicketPaymentSummary> getAppointmentTicketPaymentSummary() {
        return appointmentTicketPaymentSummary;
    }

    public void setAppointmentTicketPaymentSummary(List<AppointmentTicketPaymentSummary> appointmentTicketPaymentSummary) {
        this.appointmentTicketPaymentSummary = appointmentTicketPaymentSummary;
    }

    /**
     * Holds a discount total for one discount rule. Nothing here enforces that a rule, discount
     * type and sell type appear only once in discountSummaryList, so duplicates stay as separate
     * entries.
     */
    public static class DiscountSummary implements Serializable {
        /**
         * The only primitive instance field in these classes: it reads 0 when never set and cannot
         * hold null, unlike the boxed discountType and sellType.
         */
        private long discountRuleUid;
        private Integer discountType;
        private Integer sellType;
        /**
         * BigDecimal rather than Integer, so it can carry fractional ticket quantities.
         */
        private BigDecimal ticketQuantity;
        private BigDecimal totalDiscountAmount;

        public long getDiscountRuleUid() {
            return discountRuleUid;
        }

        public void setDiscountRuleUid(long discountRuleUid) {
            this.discountRuleUid = discountRuleUid;
        }

        public Integer getDiscountType() {
            return discountType;
        }

        public void setDiscountType(Integer discountType) {
            this.discountType = discountType;
        }

        public Integer getSellType() {
            return sellType;
        }

        public void setSellType(Integer sellType) {
            this.sellType = sellType;
        }

        public BigDecimal getTicketQuantity() {
            return ticketQuantity;
        }

        public void setTicketQuantity(BigDecimal ticketQuantity) {
            this.ticketQuantity = ticketQuantity;
        }

        public BigDecimal getTotalDiscountAmount() {
            return totalDiscountAmount;
        }

        public void setTotalDiscountAmount(BigDecimal totalDiscountAmount) {
            this.totalDiscountAmount = totalDiscountAmount;
        }
    }

    /**
     * Pairs a payment method code with its recharge total; the code is a plain Integer and is not
     * checked against any set of known methods here.
     */
    public static class RechargeAmount implements Serializable {
        private Integer payMethodCode;
        private BigDecimal totalAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public void setPayMethodCode(Integer payMethodCode) {
            this.payMethodCode = payMethodCode;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }
    }

    /**
     * 日期段收款方式统计
     */
    public static class DailyPaymethodSummary implements Serializable {
        /**
         * Only the code and its string form start as null; the four counters below start at zero.
         */
        private Integer payMethodCode;
        private String payMethodCodeStr;
        /**
         * Zero defaults let a caller accumulate without a null check. For example, on a fresh
         * instance setSellTotalAmount(getSellTotalAmount().add(new BigDecimal("12.50"))) gives
         * 12.50, and setSellTicketQuantity(getSellTicketQuantity() + 1) gives 1. Passing null to a
         * setter removes that guarantee.
         */
        private BigDecimal sellTotalAmount = BigDecimal.ZERO;
        private Integer sellTicketQuantity = 0;
        /**
         * Return totals are kept apart from sell totals and are not subtracted from them here.
         */
        private BigDecimal sellReturnTotalAmount = BigDecimal.ZERO;
        private Integer sellReturnTicketQuantity = 0;

        /**
         * The string form is stored separately from payMethodCode; setting one does not update the
         * other.
         */
        public String getPayMethodCodeStr() {
            return payMethodCodeStr;
        }

        public void setPayMethodCodeStr(String payMethodCodeStr) {
            this.payMethodCodeStr = payMethodCodeStr;
        }

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public void setPayMethodCode(Integer payMethodCode) {
            this.payMethodCode = payMethodCode;
        }

        public BigDecimal getSellTotalAmount() {
            return sellTotalAmount;
        }

        public void setSellTotalAmount(BigDecimal sellTotalAmount) {
            this.sellTotalAmount = sellTotalAmount;
        }

        public Integer getSellTicketQuantity() {
            return sellTicketQuantity;
        }

        public void setSellTicketQuantity(Integer sellTicketQuantity) {
            this.sellTicketQuantity = sellTicketQuantity;
        }

        public BigDecimal getSellReturnTotalAmount() {
            return sellReturnTotalAmount;
        }

        public void setSellReturnTotalAmount(BigDecimal sellReturnTotalAmount) {
            this.sellReturnTotalAmount = sellReturnTotalAmount;
        }

        public Integer getSellReturnTicketQuantity() {
            return sellReturnTicketQuantity;
        }

        public void setSellReturnTicketQuantity(Integer sellReturnTicketQuantity) {
            this.sellReturnTicketQuantity = sellReturnTicketQuantity;
        }
    }


    /**
     * 自定义收款方式统计结果
     */
    public static class CustomPaymethodTotalAmount implements Serializable {
        /**
         * All three fields are set together by the constructor, but each setter afterwards changes
         * only its own field.
         */
        private Integer payMethodCode;
        private String payMethodName;
        private BigDecimal totalAmount;

        /**
         * The only constructor takes all three values, so there is no no-argument way to create an
         * entry; null arguments are stored as passed.
         */
        public CustomPaymethodTotalAmount(Integer payMethodCode, String payMethodName, BigDecimal totalAmount) {
            this.payMethodCode = payMethodCode;
            this.payMethodName = payMethodName;
            this.totalAmount = totalAmount;
        }

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public void setPayMethodCode(Integer payMethodCode) {
            this.payMethodCode = payMethodCode;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getPayMethodName() {
            return payMethodName;
        }

        public void setPayMethodName(String payMethodName) {
            this.payMethodName = payMethodName;
        }
    }

}
