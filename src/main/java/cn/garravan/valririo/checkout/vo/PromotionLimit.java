/*
 * Usage counts of one promotion rule, identified by promotionRuleUid: the total for the customer
 * and the totals per day, week and month. All counts are plain ints that default to zero until
 * set, so an unset field reads as never used.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

/**
 * 会员/周期内某促销已使用的次数
 */
public class PromotionLimit implements Serializable {
    private long promotionRuleUid;
    /**
     * Counts are not checked against any limit here; the record only carries them.
     */
    private int customerTotalTimes;
    private int dayTotalTimes;
    private int weekTotalTimes;
    private int monthTotalTimes;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public int getCustomerTotalTimes() {
        return customerTotalTimes;
    }

    public void setCustomerTotalTimes(int customerTotalTimes) {
        this.customerTotalTimes = customerTotalTimes;
    }

    public int getDayTotalTimes() {
        return dayTotalTimes;
    }

    public void setDayTotalTimes(int dayTotalTimes) {
        this.dayTotalTimes = dayTotalTimes;
    }

    public int getWeekTotalTimes() {
        return weekTotalTimes;
    }

    public void setWeekTotalTimes(int weekTotalTimes) {
        this.weekTotalTimes = weekTotalTimes;
    }

    public int getMonthTotalTimes() {
        return monthTotalTimes;
    }

    public void setMonthTotalTimes(int monthTotalTimes) {
        this.monthTotalTimes = monthTotalTimes;
    }

}
