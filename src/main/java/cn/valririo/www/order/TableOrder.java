/*
 * Describes a table order as a mutable serializable bean: table and region, party sizes, status,
 * cashier, customer, codes, notes, tip, queue and source. All members are plain field accessors
 * with no checks between fields. Unlike OrderItem, it keeps Object's equals and hashCode, so two
 * TableOrder objects with the same uid are still distinct in sets and maps.
 */
package cn.valririo.www.order;

import java.io.Serializable;
import java.math.BigDecimal;

public class TableOrder implements Serializable {
    /**
     * Changing this number breaks deserialization of TableOrder objects serialized before the
     * change.
     */
    private static final long serialVersionUID = -5160247353209216931L;

    /**
     * order uid
     */
    private long uid;
    /**
     * user
     */
    private int UserId;
    /**
     * region uid
     */
    private long regionUid;
    /**
     * table uid
     */
    private long tableUid;
    /**
     * number of persons
     */
    private int personCount;
    /**
     * guest count
     */
    private int guestCount;
    /**
     * table status
     */
    private TableStatus tableStatus;
    /**
     * table order sequence number
     */
    private long orderSeq;
    /**
     * cashier uid
     */
    private long cashierUid;
    /**
     * serial number
     */
    private String serialNo;
    /**
     * table order code
     */
    private String markNo;
    /**
     * creation time
     */
    private String createdDateTime;
    /**
     * modified time
     */
    private String modifiedDateTime;
    /**
     * customer uid
     */
    private long customerUid;
    /**
     * remarks
     */
    private String Remark;
    /**
     * refunded
     */
    private boolean refunded;
    /**
     * meal note
     */
    private String mealNote;
    /**
     * tip amount
     */
    private BigDecimal tipAmount;
    /**
     * queue no
     */
    private long queueNo;
    /**
     * table no
     */
    private String tableNo;
    /**
     * order source
     */
    private OrderSourceType sourceType;

    public long getUid() {
        return uid;
    }

    /**
     * uid is only stored here; equality does not use it.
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

    public long getRegionUid() {
        return regionUid;
    }

    public void setRegionUid(long regionUid) {
        this.regionUid = regionUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    /**
     * personCount and guestCount are separate ints; setting one never changes the other, and
     * neither is range-checked.
     */
    public int getPersonCount() {
        return personCount;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    /**
     * Null until set; nothing here applies TableStatus.getTableInStatus or its Normal fallback.
     */
    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    /**
     * orderSeq, serialNo and markNo are three separate identifiers; nothing keeps them in step.
     */
    public long getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(long orderSeq) {
        this.orderSeq = orderSeq;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    /**
     * Both date-times are stored as text; no setter updates modifiedDateTime automatically.
     */
    public String getModifiedDateTime() {
        return modifiedDateTime;
    }

    public void setModifiedDateTime(String modifiedDateTime) {
        this.modifiedDateTime = modifiedDateTime;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Starts false; setting it true leaves tipAmount and every other field as they were.
     */
    public boolean isRefunded() {
        return refunded;
    }

    public void setRefunded(boolean refunded) {
        this.refunded = refunded;
    }

    public String getMealNote() {
        return mealNote;
    }

    public void setMealNote(String mealNote) {
        this.mealNote = mealNote;
    }

    /**
     * No zero default: this returns null until setTipAmount is called.
     */
    public BigDecimal getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(BigDecimal tipAmount) {
        this.tipAmount = tipAmount;
    }

    /**
     * queueNo and tableNo are independent, so a numeric queue number and a text table number can
     * both be set on one order.
     */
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
     * Null until set; no default source type is assigned.
     */
    public OrderSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(OrderSourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Declared after the accessors but still a normal instance field; it starts false and is
     * serialized with the rest.
     */
    private boolean prepare;

    public boolean isPrepare() {
        return prepare;
    }

    public void setPrepare(boolean prepare) {
        this.prepare = prepare;
    }
}
