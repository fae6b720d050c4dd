/*
 * Reads the service fee held by one result basket; nothing is computed here, so the value is
 * whatever the basket holds at the time of the call.
 */
package cn.garravan.valririo.checkout.discount;

import java.math.BigDecimal;

/**
 * Service fee of a result basket (see DiscountBasket.calculateServiceFee).
 */
public class ServiceFeeCalculator {

    private final DiscountBasket basket;

    public ServiceFeeCalculator(DiscountBasket basket) {
        this.basket = basket;
    }

    public BigDecimal getServiceFee() {
        return basket.getServiceFee();
    }
}
