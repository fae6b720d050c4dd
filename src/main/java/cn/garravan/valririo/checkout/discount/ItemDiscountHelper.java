/*
 * Holds a discount context together with the result basket it belongs to; both are set once at
 * construction and never replaced.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.vo.DiscountContext;

/**
 * Item-level helper bound to one context and result basket.
 */
public class ItemDiscountHelper {

    private final DiscountContext context;
    private final DiscountBasket basket;

    public ItemDiscountHelper(DiscountContext context, DiscountBasket basket) {
        this.context = context;
        this.basket = basket;
    }
}
