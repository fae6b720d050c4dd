/*
 * Describes one coupon offered with the order: its code, its expiry date, the uid of the promotion
 * coupon it belongs to, and a Coupon2 object. DiscountConfiguration picks coupons by comparing
 * promotionCouponUid with its configuration's coupon uid, and it reports the discount per code.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 本单使用的优惠券
 */
public class Coupon implements Serializable {
    /**
     * Primitive, so an unset value reads as 0 and is never null.
     */
    private long promotionCouponUid;
    private String code;
    private Date expiredDate;
    private cn.garravan.valririo.checkout.promotion.Coupon2 promotionCoupon;

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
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

    public cn.garravan.valririo.checkout.promotion.Coupon2 getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(cn.garravan.valririo.checkout.promotion.Coupon2 promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

}
