/*
 * Base class for one discount entry: it pairs the calculation context with the rule that drives
 * it. Each subclass decides in matches whether the entry applies to a basket.
 */
package cn.garravan.valririo.checkout.discount.wrapper;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider;
import cn.garravan.valririo.checkout.vo.DiscountContext;

public abstract class DiscountEntry {

	protected DiscountContext context;
	protected DiscountModelTypeProvider discountRule;
	
	public DiscountEntry(DiscountContext context, DiscountModelTypeProvider rule) {
		this.context = context;
		this.discountRule = rule;
	}
	
	public DiscountContext getContext() {
		return context;
	}
	public DiscountModelTypeProvider getDiscountRule() {
		return discountRule;
	}
	public abstract boolean matches(DiscountBasket basket);
}
