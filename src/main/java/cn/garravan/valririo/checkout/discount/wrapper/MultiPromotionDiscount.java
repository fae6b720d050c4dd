/*
 * A discount entry that tries several promotion configurations of one filter. DiscountCalculator
 * fills the list through setPromotions, and matches attempts each configuration against the
 * basket.
 */
package cn.garravan.valririo.checkout.discount.wrapper;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider;
import cn.garravan.valririo.checkout.discount.filter.PromotionFilter;
import cn.garravan.valririo.checkout.promotion.PromotionRuleSet;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiPromotionDiscount extends DiscountEntry {
	
	/**
	 * Starts empty, so matches returns false until configurations are assigned. The list may be
	 * shared with the calculator, which removes configurations claimed by single entries.
	 */
	private List<PromotionRuleSet> promotions;

	public MultiPromotionDiscount(DiscountContext context, DiscountModelTypeProvider rule) {
		super(context, rule);
		promotions = new ArrayList<PromotionRuleSet>();
	}
	
	public List<PromotionRuleSet> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<PromotionRuleSet> promotions) {
		this.promotions = promotions;
	}

	@Override
	public boolean matches(DiscountBasket basket) {
		int num = promotions.size();
		if (num <= 0) {
			return false;
		}
		boolean ok = false;
		// One lookup table per model type supplies the expected item for each configuration's rule
		// uid. A uid absent from it yields null.
		Map<Long, ExpectedMatchingRuleItem> dict = context.getExpectedRule().getEnableRuleItemDict(this.discountRule.getDiscountModelType());
		// Every configuration is tried, with no stop at the first success. The result is true if
		// any of them applied.
		for (PromotionRuleSet promotion : promotions) {
			ExpectedMatchingRuleItem item = dict.get(promotion.getPromotionRule().getUid());
			if (((PromotionFilter)discountRule).tryApply(context, basket, promotion, item)) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Tries one configuration given by the caller, with the caller's expected item, instead of the
	 * entry's own list. The rule must be a PromotionFilter.
	 */
	public boolean matchesPromotion(DiscountBasket basket, PromotionRuleSet configuration, ExpectedMatchingRuleItem item) {
		return ((PromotionFilter)discountRule).tryApply(context, basket, configuration, item);
	}
	
}
