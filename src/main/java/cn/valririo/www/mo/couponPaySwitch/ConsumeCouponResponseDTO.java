/*
 * Holds one list of checked coupons, reachable only through a plain getter and setter with no
 * checks.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;
import java.util.List;

/**
 * The coupons consumed by one payment.
 */
public class ConsumeCouponResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set. The setter stores the caller's list reference as given, so later changes to
     * that list show through the getter.
     */
    private List<PrepareCouponResponseDTO> prepareCouponResponseDTOs;

    public List<PrepareCouponResponseDTO> getPrepareCouponResponseDTOs() {
        return prepareCouponResponseDTOs;
    }

    public void setPrepareCouponResponseDTOs(List<PrepareCouponResponseDTO> prepareCouponResponseDTOs) {
        this.prepareCouponResponseDTOs = prepareCouponResponseDTOs;
    }
}
