/*
 * Models a sales ticket as a serializable bean. It holds cashier, customer, delivery-type and
 * next-consumption-reminder objects, a serial string and a time string, and monetary totals and
 * fees as BigDecimal. It also holds refund, reversed and locked flags as ints, point-exchange
 * figures, a list of discount details, an order id and a delivery Date. One constructor takes only
 * the uid; the other takes the uid and fifteen core fields. Everything declared after those is
 * left at its default and must be set through setters, and no field is computed from another.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.TicketDiscountDetailDto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SdkTicket implements Serializable {
    /**
     * Fixed serialization version; changing it makes tickets serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 106550211656993849L;

    private long uid;
    /**
     * These nested objects are non-transient fields, so Java serialization of a ticket succeeds
     * only if SdkCashier, SdkCustomer and the other referenced types, including the list elements,
     * are serializable too; otherwise writing fails with NotSerializableException.
     */
    private SdkCashier sdkCashier;
    private SdkCustomer sdkCustomer;
    private SdkTicketDeliveryType sdkTicketDeliveryType;
    private String sn;
    /**
     * The ticket time is text, while deliveryTime below is a java.util.Date, so callers format and
     * compare the two differently.
     */
    private String datetime;
    /**
     * Each amount is stored as given; nothing recomputes totalAmount from discount or rounding, so
     * setting discount to 5.00 leaves totalAmount unchanged.
     */
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private BigDecimal discount;
    private BigDecimal rounding;
    private String payMethod;
    /**
     * refund, reversed and locked are primitive ints, so they read 0 on a ticket built with the
     * uid-only constructor.
     */
    private int refund;
    private int reversed;
    private int locked;
    private String webOrderNo;
    private String lakalaOrderNo;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    /**
     * Integer wrappers, unlike the int flags above, so peopleNum, spendOutStore and
     * isWholeTicketRefund read null when unset and throw NullPointerException if unboxed in that
     * state.
     */
    private Integer peopleNum;
    private Integer spendOutStore;
    private BigDecimal shippingFee;
    /**
     * A field separate from shippingFee, with its own accessors; the two are never reconciled
     * here.
     */
    private BigDecimal shippingFeeOrign;
    private BigDecimal gratuity;
    private BigDecimal creditAmount;
    private BigDecimal packageFee;
    private BigDecimal originalTotalAmount;
    private BigDecimal totalOriginalMoneyWithTax;
    private Integer isWholeTicketRefund;
    private SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder;
    /**
     * The point-exchange rule user id is an int while the rule uid is a long; both read 0 until
     * set.
     */
    private int pointExchangeRuleUserId;
    private long pointExchangeRuleUid;
    private int pointExchangeQuantity;
    /**
     * A discount detail list from the mo package, kept by reference without copying; it is null
     * until set.
     */
    private List<TicketDiscountDetailDto> discountDetails;
    private long orderId;
    /**
     * Date is mutable and is stored and returned as the same object, so changing the Date a caller
     * passed in also changes this ticket's delivery time.
     */
    private Date deliveryTime;
    private BigDecimal usedPoint;
    private BigDecimal pointToMoney;
    private BigDecimal poiReceive;
    private BigDecimal activityFeePlatF;
    private BigDecimal activityFeeShopPart;

    /**
     * Leaves every field but uid at its default: null for objects, amounts and strings, and 0 for
     * primitive fields.
     */
    public SdkTicket(long uid) {
        this.uid = uid;
    }

    /**
     * Fills the uid and fifteen core fields in parameter order. The fees, points, discount
     * details, order id and delivery time are not covered and remain null or 0.
     */
    public SdkTicket(long uid, SdkCashier sdkCashier, SdkCustomer sdkCustomer, SdkTicketDeliveryType sdkTicketDeliveryType, String sn, String datetime, BigDecimal totalAmount, BigDecimal totalProfit, BigDecimal discount, BigDecimal rounding, String payMethod, int refund, int reversed, int locked, String webOrderNo, String lakalaOrderNo) {
        this.uid = uid;
        this.sdkCashier = sdkCashier;
        this.sdkCustomer = sdkCustomer;
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
        this.sn = sn;
        this.datetime = datetime;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.discount = discount;
        this.rounding = rounding;
        this.payMethod = payMethod;
        this.refund = refund;
        this.reversed = reversed;
        this.locked = locked;
        this.webOrderNo = webOrderNo;
        this.lakalaOrderNo = lakalaOrderNo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    public void setSdkTicketDeliveryType(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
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

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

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

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public String getLakalaOrderNo() {
        return lakalaOrderNo;
    }

    public void setLakalaOrderNo(String lakalaOrderNo) {
        this.lakalaOrderNo = lakalaOrderNo;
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

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public BigDecimal getShippingFeeOrign() {
        return shippingFeeOrign;
    }

    public void setShippingFeeOrign(BigDecimal shippingFeeOrign) {
        this.shippingFeeOrign = shippingFeeOrign;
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

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public BigDecimal getTotalOriginalMoneyWithTax() {
        return totalOriginalMoneyWithTax;
    }

    public void setTotalOriginalMoneyWithTax(BigDecimal totalOriginalMoneyWithTax) {
        this.totalOriginalMoneyWithTax = totalOriginalMoneyWithTax;
    }

    /**
     * Returns the Integer as stored, which is null on tickets where it was never set.
     */
    public Integer getIsWholeTicketRefund() {
        return isWholeTicketRefund;
    }

    public void setIsWholeTicketRefund(Integer isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public SdkTicketNextConsumptionReminder getSdkTicketNextConsumptionReminder() {
        return sdkTicketNextConsumptionReminder;
    }

    public void setSdkTicketNextConsumptionReminder(SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder) {
        this.sdkTicketNextConsumptionReminder = sdkTicketNextConsumptionReminder;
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

    /**
     * Returns the stored list itself, so edits through it alter this ticket's list.
     */
    public List<TicketDiscountDetailDto> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public void setPointToMoney(BigDecimal pointToMoney) {
        this.pointToMoney = pointToMoney;
    }

    /**
     * poiReceive and the two activity-fee fields below are plain BigDecimal values with no link to
     * totalAmount or to each other.
     */
    public BigDecimal getPoiReceive() {
        return poiReceive;
    }

    public void setPoiReceive(BigDecimal poiReceive) {
        this.poiReceive = poiReceive;
    }

    public BigDecimal getActivityFeePlatF() {
        return activityFeePlatF;
    }

    public void setActivityFeePlatF(BigDecimal activityFeePlatF) {
        this.activityFeePlatF = activityFeePlatF;
    }

    public BigDecimal getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public void setActivityFeeShopPart(BigDecimal activityFeeShopPart) {
        this.activityFeeShopPart = activityFeeShopPart;
    }
}
