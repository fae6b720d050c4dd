/*
 * Wraps exactly one PrepareCouponResponseDTO by reference: the getter returns the same object the
 * setter was given, or null before any set.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;

/**
 * A checked coupon used on a ticket.
 */
public class UsePrepareCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private PrepareCouponResponseDTO prepareCoupon;

    public PrepareCouponResponseDTO getPrepareCoupon() {
        return prepareCoupon;
    }

    public void setPrepareCoupon(PrepareCouponResponseDTO prepareCoupon) {
        this.prepareCoupon = prepareCoupon;
    }
}
