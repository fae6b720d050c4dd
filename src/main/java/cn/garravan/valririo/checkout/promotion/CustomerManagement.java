/*
 * Data holder for customer day settings: a day, a day type, a day list kept as one string and a
 * points multiple; none of the values is parsed or validated here.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

/**
 * 会员日设置
 */
public class CustomerManagement {
    private Integer customerDay;
    private Integer customerDayType;
    /**
     * Kept as raw text; splitting or parsing it is left to callers.
     */
    private String customerDays;
    /**
     * May be null until set, like the other boxed fields.
     */
    private BigDecimal customerDayPointMultiple;

    public Integer getCustomerDay() {
        return customerDay;
    }

    public void setCustomerDay(Integer customerDay) {
        this.customerDay = customerDay;
    }

    public Integer getCustomerDayType() {
        return customerDayType;
    }

    public void setCustomerDayType(Integer customerDayType) {
        this.customerDayType = customerDayType;
    }

    public String getCustomerDays() {
        return customerDays;
    }

    public void setCustomerDays(String customerDays) {
        this.customerDays = customerDays;
    }

    public BigDecimal getCustomerDayPointMultiple() {
        return customerDayPointMultiple;
    }

    public void setCustomerDayPointMultiple(BigDecimal customerDayPointMultiple) {
        this.customerDayPointMultiple = customerDayPointMultiple;
    }

}
