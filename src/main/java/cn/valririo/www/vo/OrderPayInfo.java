/*
 * A mutable bean for one payment on an order: method, amount, resulting balances, the card or pass
 * used and any subsidies. Cards and passes each have an int user id field and a long uid field,
 * and unused pairs read 0. No value is derived from another here, so balances and totals are
 * exactly what was set. Money is held as BigDecimal, which avoids binary rounding but reads null
 * until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One payment of a web / takeout order (cloud JSON and the orderPayInfos table).
 */
public class OrderPayInfo implements Serializable {
    private static final long serialVersionUID = 7912504677071972834L;

    /**
     * A primitive long, so it reads 0 until set rather than null.
     */
    private long id;
    private int userId;
    /**
     * productOrderId and orderNo are held independently; setting one does not look up or change
     * the other.
     */
    private long productOrderId;
    private String orderNo;
    private String datetime;
    /**
     * payMethodCode and payMethodName are set separately, so nothing keeps the code and the name
     * in step.
     */
    private int payMethodCode;
    private String payMethodName;
    private BigDecimal payAmount;
    /**
     * Not computed from payAmount: a balance of 50.00 and a payment of 20.00 give afterPayBalance
     * 30.00 only if the caller sets 30.00.
     */
    private BigDecimal afterPayBalance;
    /**
     * A plain int with no checked range.
     */
    private int state;
    private BigDecimal couponFee;
    /**
     * The shopping card is named by this int user id and the long uid below; both read 0 when no
     * card was set.
     */
    private int shoppingCardUserId;
    private long shoppingCardUid;
    private int customerPassProductUserId;
    private long customerPassProductUid;
    /**
     * An int count of pass uses, 0 until set and never checked against any balance here.
     */
    private int useCustomerPassProductTimes;
    /** prepaid card user id */
    private int prePayCardUserId;
    /** prepaid card uid */
    private long prePayCardUid;
    private String extendOrderNo;
    private String comment;
    /**
     * Stored as set; it is not summed from any coupon list here.
     */
    private BigDecimal cashCouponCodeTotalCashAmount;
    /**
     * paymentNo and extendOrderNo are free Strings kept alongside orderNo, with no format check.
     */
    private String paymentNo;
    /**
     * usedGiftMoney and afterUsedGiftMoney are stored separately: using 5.00 from 12.00 leaves
     * 7.00 in afterUsedGiftMoney only if the caller sets it.
     */
    private BigDecimal usedGiftMoney;
    private BigDecimal afterUsedGiftMoney;
    /**
     * Null until set; the getter returns the stored list itself, so adding a SubsidyAmount through
     * it changes this payment.
     */
    private List<SubsidyAmount> subsidys;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public BigDecimal getAfterPayBalance() {
        return afterPayBalance;
    }

    public void setAfterPayBalance(BigDecimal afterPayBalance) {
        this.afterPayBalance = afterPayBalance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public int getShoppingCardUserId() {
        return shoppingCardUserId;
    }

    public void setShoppingCardUserId(int shoppingCardUserId) {
        this.shoppingCardUserId = shoppingCardUserId;
    }

    public long getShoppingCardUid() {
        return shoppingCardUid;
    }

    public void setShoppingCardUid(long shoppingCardUid) {
        this.shoppingCardUid = shoppingCardUid;
    }

    public int getCustomerPassProductUserId() {
        return customerPassProductUserId;
    }

    public void setCustomerPassProductUserId(int customerPassProductUserId) {
        this.customerPassProductUserId = customerPassProductUserId;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public int getUseCustomerPassProductTimes() {
        return useCustomerPassProductTimes;
    }

    public void setUseCustomerPassProductTimes(int useCustomerPassProductTimes) {
        this.useCustomerPassProductTimes = useCustomerPassProductTimes;
    }

    public int getPrePayCardUserId() {
        return prePayCardUserId;
    }

    public void setPrePayCardUserId(int prePayCardUserId) {
        this.prePayCardUserId = prePayCardUserId;
    }

    public long getPrePayCardUid() {
        return prePayCardUid;
    }

    public void setPrePayCardUid(long prePayCardUid) {
        this.prePayCardUid = prePayCardUid;
    }

    public String getExtendOrderNo() {
        return extendOrderNo;
    }

    public void setExtendOrderNo(String extendOrderNo) {
        this.extendOrderNo = extendOrderNo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BigDecimal getCashCouponCodeTotalCashAmount() {
        return cashCouponCodeTotalCashAmount;
    }

    public void setCashCouponCodeTotalCashAmount(BigDecimal cashCouponCodeTotalCashAmount) {
        this.cashCouponCodeTotalCashAmount = cashCouponCodeTotalCashAmount;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public BigDecimal getUsedGiftMoney() {
        return usedGiftMoney;
    }

    public void setUsedGiftMoney(BigDecimal usedGiftMoney) {
        this.usedGiftMoney = usedGiftMoney;
    }

    public BigDecimal getAfterUsedGiftMoney() {
        return afterUsedGiftMoney;
    }

    public void setAfterUsedGiftMoney(BigDecimal afterUsedGiftMoney) {
        this.afterUsedGiftMoney = afterUsedGiftMoney;
    }

    public List<SubsidyAmount> getSubsidys() {
        return subsidys;
    }

    public void setSubsidys(List<SubsidyAmount> subsidys) {
        this.subsidys = subsidys;
    }
}
