/*
 * Turns a raw points total into the points actually awarded.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.util.DiscountMath;

import java.math.BigDecimal;

/**
 * Final adjustment of the points a sale earns: never negative, kept to the point precision.
 */
public class PointRewardAdjuster {

    private final DiscountBasket basket;

    public PointRewardAdjuster(DiscountBasket basket) {
        this.basket = basket;
    }

    /**
     * Null, zero and negative totals all give zero, so rounding never sees them; e.g. -3 gives 0,
     * while 12.345 passes through DiscountMath.roundPoint.
     */
    public BigDecimal adjust(BigDecimal points) {
        if (points == null || points.compareTo(BigDecimal.ZERO) <= 0) {
            return BigDecimal.ZERO;
        }
        return DiscountMath.roundPoint(points);
    }
}
