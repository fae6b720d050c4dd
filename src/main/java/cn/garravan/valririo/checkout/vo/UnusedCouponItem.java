/*
 * Names a coupon that this order could not use, by uid and code. Until set, couponUid reads 0 and
 * code reads null.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

/**
 * 本单未能使用的优惠券
 */
public class UnusedCouponItem implements Serializable {
    private long couponUid;
    private String code;

    public long getCouponUid() {
        return couponUid;
    }

    public void setCouponUid(long couponUid) {
        this.couponUid = couponUid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
