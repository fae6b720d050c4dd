/*
 * Carries the list of coupon codes from an alliance promotion.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Coupon codes issued from an alliance promotion.
 */
public class AlliancePromotionCode implements Serializable {
    /**
     * Changing this value stops earlier serialised copies of the class from being read back.
     */
    private static final long serialVersionUID = 5439271582845369923L;

    private List<String> promotionCouponCodeList;

    public List<String> getPromotionCouponCodeList() {
        return promotionCouponCodeList;
    }

    public void setPromotionCouponCodeList(List<String> promotionCouponCodeList) {
        this.promotionCouponCodeList = promotionCouponCodeList;
    }
}
