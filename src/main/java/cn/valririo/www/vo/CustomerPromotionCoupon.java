/*
 * Wraps a customer coupon together with its coupon template and a manual-add flag, and builds
 * instances through the nested Builder. A Builder is filled either by copying an existing
 * CustomerCoupon or from a code plus a template, optionally refined through chained setters.
 * create() then copies its values into the inherited coupon fields and the two fields declared
 * here. The result has no setters of its own for the flag or the template.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.CustomerCoupon;

/**
 * 顾客促销券，包含顾客优惠券和促销优惠券的基本信息
 */
public class CustomerPromotionCoupon extends CustomerCoupon {
    // 是否手动添加
    private boolean isManualAdd = false;

    public boolean isManualAdd() {
        return isManualAdd;
    }

    // 券信息
    private SdkPromotionCoupon promotionCoupon;

    public SdkPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    /**
     * Private, so code outside this class can create an instance only through the constructor that
     * takes a Builder.
     */
    private CustomerPromotionCoupon() {
    }

    public CustomerPromotionCoupon(Builder builder) {
        isManualAdd = builder.isManualAdd;
        code = builder.code;
        promotionCouponUid = builder.promotionCouponUid;
        createdDateTime = builder.createdDateTime;
        startDate = builder.startDate;
        expiredDate = builder.expiredDate;
        promotionCoupon = builder.promotionCoupon;
        type = builder.type;
    }

    public static class Builder {
        private boolean isManualAdd = false;
        private String code;
        private long promotionCouponUid;
        private String createdDateTime;
        private String startDate;
        private String expiredDate;
        private SdkPromotionCoupon promotionCoupon;
        private int type;

        /**
         * 从已有的顾客优惠券创建
         */
        public Builder(CustomerCoupon coupon, SdkPromotionCoupon promotionCoupon) {
            // On this path isManualAdd stays false, and promotionCouponUid comes from coupon
            // rather than from promotionCoupon, so nothing checks that the two ids match.
            code = coupon.getCode();
            promotionCouponUid = coupon.getPromotionCouponUid();
            createdDateTime = coupon.getCreatedDateTime();
            startDate = coupon.getStartDate();
            expiredDate = coupon.getExpiredDate();
            this.promotionCoupon = promotionCoupon;
            type = coupon.getType();
        }

        /**
         * @param isManualAdd     是否手动添加
         * @param code            优惠券码
         * @param promotionCoupon 券模板信息
         */
        public Builder(boolean isManualAdd, String code, SdkPromotionCoupon promotionCoupon) {
            this.isManualAdd = isManualAdd;
            this.code = code;
            this.promotionCoupon = promotionCoupon;
            // Dereferences promotionCoupon, so a null template throws NullPointerException. On
            // this path createdDateTime, expiredDate and type stay null or 0 unless set, and
            // startDate, which has no setter, stays null.
            promotionCouponUid = promotionCoupon.getUid();
        }

        /**
         * @param code            优惠券码
         * @param promotionCoupon 券模板信息
         */
        public Builder(String code, SdkPromotionCoupon promotionCoupon) {
            this(false, code, promotionCoupon);
        }

        public Builder setCreatedDateTime(String createdDateTime) {
            this.createdDateTime = createdDateTime;
            return this;
        }

        public Builder setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values; instances from
         * repeated calls share the same promotionCoupon reference.
         */
        public CustomerPromotionCoupon create() {
            return new CustomerPromotionCoupon(this);
        }
    }
}
