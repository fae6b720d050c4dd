/*
 * Contract for whole-basket rules: filterItems narrows the candidate items, and applyDiscount
 * writes the discount into the basket and reports whether anything was applied.
 */
package cn.garravan.valririo.checkout.discount.customer;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.List;

/**
 * A rule applied once to the whole basket (customer, pass product and entire discounts), wrapped
 * by SimpleDiscount.
 */
public interface ConditionalDiscountRule extends DiscountModelTypeProvider {

    /**
     * The basket items this rule may work on.
     */
    List<BasketItem> filterItems(DiscountContext context, DiscountCalculator calculator, List<BasketItem> items);

    /**
     * Applies the rule to the basket; true when anything was applied.
     */
    boolean applyDiscount(DiscountContext context, DiscountBasket basket);

    /**
     * Delegates to applyDiscount, so a call applies the rule to the basket as well as answering
     * whether it matched.
     */
    default boolean matches(DiscountContext context, DiscountBasket basket) {
        return applyDiscount(context, basket);
    }
}
