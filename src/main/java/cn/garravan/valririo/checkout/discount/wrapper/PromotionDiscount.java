/*
 * A discount entry tied to one promotion configuration, chosen by uid. DiscountCalculator picks
 * the configuration whose rule uid equals promotionUid and stores it through setPromotion.
 * Matching then delegates to the entry's PromotionFilter.
 */
package cn.garravan.valririo.checkout.discount.wrapper;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

public class PromotionDiscount extends DiscountEntry {

	/**
	 * Compared with the configuration's rule uid when the calculator assigns promotions.
	 */
	private long promotionUid;
	/**
	 * Null until the calculator finds a configuration with the matching uid, and reset to null
	 * whenever promotions are reassigned.
	 */
	private PromotionRuleSet promotion;

	public PromotionDiscount(DiscountContext context, DiscountModelTypeProvider rule) {
		super(context, rule);
	}

	public long getPromotionUid() {
		return promotionUid;
	}

	public void setPromotionUid(long promotionUid) {
		this.promotionUid = promotionUid;
	}

	public PromotionRuleSet getPromotion() {
		return promotion;
	}

	public void setPromotion(PromotionRuleSet promotion) {
		this.promotion = promotion;
	}

	@Override
	public boolean matches(DiscountBasket basket) {
		if (promotion == null) {
			return false;
		}
		// Fetches the expected item for this model type and the assigned rule's uid from the
		// context.
		ExpectedMatchingRuleItem item = context.getExpectedRule().getEnableRuleItem(this.discountRule.getDiscountModelType(), promotion.getPromotionRule().getUid());
		return ((PromotionFilter)discountRule).tryApply(context, basket, promotion, item);
	}

	/**
	 * Same as matches, except the caller supplies the expected item instead of it being looked up.
	 */
	public boolean matchesWithItem(DiscountBasket basket, ExpectedMatchingRuleItem item) {
		if (promotion == null) {
			return false;
		}
		return ((PromotionFilter)discountRule).tryApply(context, basket, promotion, item);
	}
}
