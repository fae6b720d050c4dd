/*
 * A cash coupon applied to this order: rule uid, code, expiry date and rule object. The uid and
 * the rule object are set separately, and nothing here keeps them consistent.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 本单使用的代金券
 */
public class CashCoupon implements Serializable {
    /**
     * A primitive long, so an unset rule uid reads as 0, not null.
     */
    private long cashCouponRuleUid;
    private String code;
    /**
     * Kept as the given Date object, so later changes to that Date show here.
     */
    private Date expiredDate;
    private cn.garravan.valririo.checkout.promotion.CashCouponRule cashCouponRule;

    public long getCashCouponRuleUid() {
        return cashCouponRuleUid;
    }

    public void setCashCouponRuleUid(long cashCouponRuleUid) {
        this.cashCouponRuleUid = cashCouponRuleUid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public cn.garravan.valririo.checkout.promotion.CashCouponRule getCashCouponRule() {
        return cashCouponRule;
    }

    public void setCashCouponRule(cn.garravan.valririo.checkout.promotion.CashCouponRule cashCouponRule) {
        this.cashCouponRule = cashCouponRule;
    }

}
