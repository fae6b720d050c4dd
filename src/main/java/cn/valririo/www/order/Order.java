/*
 * Carries one order's header as a mutable serializable bean: identifiers, money totals, counts,
 * text notes and a pending-payment state. Every member is a plain field with a getter and setter.
 * No method computes or checks one total against another, so payable, discount, tax and paid
 * amounts agree only if callers set them so. Most money fields start at BigDecimal.ZERO and state
 * starts at Unpaid, while quantity, tip amount, source type, the promotion list and all strings
 * start as null.
 */
package cn.valririo.www.order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单单据
 */
public class Order implements Serializable {
    /**
     * Java serialization compares this number with the one in a stream; changing it makes earlier
     * serialized Order objects fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 7064480214061334959L;

    /**
     * id
     */
    private long Id;
    /**
     * order UID
     */
    private long uid;
    /**
     * user
     */
    private int UserId;
    /**
     * amount to be collected
     */
    private BigDecimal payableAmount = BigDecimal.ZERO;
    /**
     * customer discount
     */
    private BigDecimal Discount = BigDecimal.ZERO;
    /**
     * 	promotion discount
     */
    private BigDecimal promotionDiscount = BigDecimal.ZERO;

    /**
     * manual discount
     */
    private BigDecimal ManualDiscount = BigDecimal.ZERO;
    /**
     * service charges
     */
    private BigDecimal serviceFee = BigDecimal.ZERO;
    /**
     * total profit
     */
    private BigDecimal totalProfit = BigDecimal.ZERO;
    /**
     * total amount
     */
    private BigDecimal TotalAmount = BigDecimal.ZERO;
    /**
     * paid amount
     */
    private BigDecimal paidAmount = BigDecimal.ZERO;
    /**
     * tax amount
     */
    private BigDecimal taxAmount = BigDecimal.ZERO;

    /**
     * original total amount
     */
    private BigDecimal originalTotalAmount = BigDecimal.ZERO;

    /**
     * additional amount
     */
    private BigDecimal additionalAmount = BigDecimal.ZERO;

    /**
     * number of persons
     */
    private int personCount;
    /**
     * remarks
     */
    private String Remark;
    /**
     * order no
     */
    private String serialNo;
    /**
     * customer uid
     */
    private long customerUid;
    /**
     * cashier uid
     */
    private long cashierUid;
    /**
     * table uid
     */
    private long tableUid;
    /**
     * region uid
     */
    private long regionUid;
    /**
     * partner uid
     */
    private long partnerUid;
    /**
     * promotion uids
     */
    private List<Long> promotionUids;
    /**
     * order source
     */
    private OrderSourceType sourceType;
    /**
     * queue no
     */
    private long queueNo;
    /**
     * table no
     */
    private String tableNo;
    /**
     * creation time
     */
    private String createdDateTime;
    /**
     * modified time
     */
    private String modifiedDateTime;
    /**
     * Total quantity
     */
    private BigDecimal Quantity;
    /**
     * meal note
     */
    private String mealNote;
    /**
     * tip amount
     */
    private BigDecimal tipAmount;
    /**
     * pending order state
     */
    private PendingOrderState state = PendingOrderState.Unpaid;

    /**
     * The id is writable but has no getter in this class; it is still written out with the rest of
     * the serialized fields.
     */
    public void setId(long id) {
        Id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    /**
     * Returns BigDecimal.ZERO until set, because the field starts at zero. The setter stores
     * whatever it is given, null included, so this returns null after setPayableAmount(null).
     */
    public BigDecimal getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(BigDecimal payableAmount) {
        this.payableAmount = payableAmount;
    }

    /**
     * Discount, promotionDiscount and ManualDiscount are separate fields; setting one never
     * adjusts payableAmount or totalAmount.
     */
    public BigDecimal getDiscount() {
        return Discount;
    }

    public void setDiscount(BigDecimal discount) {
        Discount = discount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public BigDecimal getManualDiscount() {
        return ManualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        ManualDiscount = manualDiscount;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    /**
     * Compare totals with compareTo rather than equals. BigDecimal.equals also checks scale, so
     * the default ZERO and a value of 0.00 are not equal, though they compare as 0.
     */
    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public BigDecimal getAdditionalAmount() {
        return additionalAmount;
    }

    public void setAdditionalAmount(BigDecimal additionalAmount) {
        this.additionalAmount = additionalAmount;
    }

    /**
     * Any int is accepted, including zero or negative counts; nothing here validates the person
     * count.
     */
    public int getPersonCount() {
        return personCount;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    /**
     * Final, like getState and setState, so subclasses cannot change how the remark is read.
     */
    public final String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getRegionUid() {
        return regionUid;
    }

    public void setRegionUid(long regionUid) {
        this.regionUid = regionUid;
    }

    public long getPartnerUid() {
        return partnerUid;
    }

    public void setPartnerUid(long partnerUid) {
        this.partnerUid = partnerUid;
    }

    public List<Long> getPromotionUids() {
        return promotionUids;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getPromotionUids. The field is null until this is called.
     */
    public void setPromotionUids(List<Long> promotionUids) {
        this.promotionUids = promotionUids;
    }

    /**
     * Null until set; unlike state, the source type has no default constant.
     */
    public OrderSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(OrderSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public long getQueueNo() {
        return queueNo;
    }

    public void setQueueNo(long queueNo) {
        this.queueNo = queueNo;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    /**
     * Defaults to Unpaid for a new Order; final, so subclasses cannot override how the state is
     * read or written.
     */
    public final PendingOrderState getState() {
        return state;
    }

    public final void setState(PendingOrderState state) {
        this.state = state;
    }

    /**
     * Date-times are kept as plain strings; nothing here parses or checks their format.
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
     * Unlike the amount fields, quantity has no zero default, so this returns null until
     * setQuantity is called; arithmetic on it needs a null check.
     */
    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public String getMealNote() {
        return mealNote;
    }

    public void setMealNote(String mealNote) {
        this.mealNote = mealNote;
    }

    /**
     * Also null until set, with no zero default; a caller adding the tip to other amounts must
     * handle null.
     */
    public BigDecimal getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(BigDecimal tipAmount) {
        this.tipAmount = tipAmount;
    }
}
