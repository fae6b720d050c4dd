/*
 * A discount entry with no promotion configuration: it applies whenever its conditional rule
 * matches the basket. The rule passed in must be a ConditionalDiscountRule, or matches fails on
 * the cast.
 */
package cn.garravan.valririo.checkout.discount.wrapper;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.customer.ConditionalDiscountRule;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

public class SimpleDiscount extends DiscountEntry {

	public SimpleDiscount(DiscountContext context, cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider rule) {
		super(context, rule);
	}
	
	@Override
	public boolean matches(DiscountBasket basket) {
		return ((ConditionalDiscountRule)discountRule).matches(context, basket);
	}

	/**
	 * The item is ignored, so the result is the same as from matches.
	 */
	public boolean matchesWithItem(DiscountBasket basket, ExpectedMatchingRuleItem item) {
		return ((ConditionalDiscountRule)discountRule).matches(context, basket);
	}
}
