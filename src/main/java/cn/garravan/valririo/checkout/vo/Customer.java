/*
 * Holds the customer attributes that a discount calculation reads: uid, number, point balance,
 * category and its point setting, birthday, a discount switch, and whether this is a first order.
 * DiscountContext starts with a fresh instance, so the defaults here decide how an unset customer
 * looks.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 参与计算的会员；uid 为 0 表示非会员
 */
public class Customer implements Serializable {
    private long uid;
    private String customerNumber;
    /**
     * Starts at zero rather than null, so arithmetic on an unset balance does not fail.
     */
    private BigDecimal point = BigDecimal.ZERO;
    private long customerCategoryUid;
    /**
     * Defaults to 1, and enableDiscount defaults to true, until a setter changes them.
     */
    private int customerCategoryIsPoint = 1;
    private String birthday;
    private boolean enableDiscount = true;
    /**
     * Boxed, so it has three states. isNewCustomer returns it as is, and unboxing a null result
     * into a boolean throws NullPointerException.
     */
    private Boolean newCustomer;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public int getCustomerCategoryIsPoint() {
        return customerCategoryIsPoint;
    }

    public void setCustomerCategoryIsPoint(int customerCategoryIsPoint) {
        this.customerCategoryIsPoint = customerCategoryIsPoint;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isEnableDiscount() {
        return enableDiscount;
    }

    public void setEnableDiscount(boolean enableDiscount) {
        this.enableDiscount = enableDiscount;
    }

    public void setNewCustomer(Boolean newCustomer) {
        this.newCustomer = newCustomer;
    }

    /**
     * Null when it is unknown whether this is the customer's first order.
     */
    public Boolean isNewCustomer() {
        return newCustomer;
    }

}
