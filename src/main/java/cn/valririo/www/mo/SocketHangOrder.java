/*
 * Carries an order header for a hang job as one serializable bean: identifiers, cashier and guider
 * uids, a customer, tables, a discount and text fields. It reuses SdkCustomer and
 * SdkRestaurantTable from the vo package. Those types and the list implementation must all be
 * serializable, or serializing the order throws NotSerializableException. Long ids start at 0 and
 * references at null, and nothing is checked when fields are set.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The order sent with a hang job.
 */
public class SocketHangOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String number;
    private String datetime;
    private long cashierUid;
    private SdkCustomer sdkCustomer;
    /**
     * A plain int that starts at 0. It is not derived from any other field.
     */
    private int count;
    /**
     * BigDecimal and null until set. Compare values with compareTo rather than equals, because
     * equals also compares scale.
     */
    private BigDecimal discount;
    /**
     * Stored and returned as the same List instance, so later changes by the caller show up here.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;
    /**
     * SocketHangReceiptRespond has a field of the same name, but nothing in these classes links
     * the two.
     */
    private String markNO;
    /**
     * A primitive long that reads 0 until set.
     */
    private long sameId;
    private String remark;
    private String foodType;
    /**
     * Kept as text rather than a number, and no parsing happens here.
     */
    private String payment;
    /**
     * Reads 0 until set, which cannot be told apart from a real uid of 0.
     */
    private long guiderUid;

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFoodType() {
        return foodType;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}
