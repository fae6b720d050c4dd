/*
 * A serializable holder for one flag and three optional counts. Its plain accessors apply none of
 * the limit rules themselves, so the checking happens wherever the values are read.
 */
package cn.valririo.www.mo.customerDiscountTime;

import java.io.Serializable;

/**
 * How often a customer may still get the member discount: enable 1 when limited; null counts mean no limit.
 */
public class CustomerDiscountTimeDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so an object built without a set reads as 0, never null.
     */
    private int enable;
    /**
     * The counts are boxed Integers so that null can be stored. Unboxing one into an int without a
     * null check throws NullPointerException.
     */
    private Integer maxDiscountTimeRemaining;
    private Integer maxDiscountTimeInDay;
    private Integer todayDiscountTicketNum;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Integer getMaxDiscountTimeRemaining() {
        return maxDiscountTimeRemaining;
    }

    public void setMaxDiscountTimeRemaining(Integer maxDiscountTimeRemaining) {
        this.maxDiscountTimeRemaining = maxDiscountTimeRemaining;
    }

    public Integer getMaxDiscountTimeInDay() {
        return maxDiscountTimeInDay;
    }

    public void setMaxDiscountTimeInDay(Integer maxDiscountTimeInDay) {
        this.maxDiscountTimeInDay = maxDiscountTimeInDay;
    }

    public Integer getTodayDiscountTicketNum() {
        return todayDiscountTicketNum;
    }

    public void setTodayDiscountTicketNum(Integer todayDiscountTicketNum) {
        this.todayDiscountTicketNum = todayDiscountTicketNum;
    }
}
